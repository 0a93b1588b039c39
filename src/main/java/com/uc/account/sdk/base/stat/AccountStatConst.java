/*
 * String constants for the SDK's statistics events: a namespace, the event categories, the action
 * names, the parameter keys and the result values, each group held in its own nested class. There
 * are no methods and no state. Each field is a public static final String set from a literal, so
 * it is a compile-time constant that Java copies into every class that reads it. A changed value
 * therefore reaches only code that is recompiled against this class.
 */
package com.uc.account.sdk.base.stat;

public class AccountStatConst {
	
	/**
	 * Namespace string that sits alongside the category, action and key names below.
	 */
	public final static String NAME_SPACE = "account_sdk_android";
	
	/**
	 * The nested classes are static, so their constants are read as
	 * AccountStatConst.EventCategory.CORE with no instance of the outer class.
	 */
	public static class EventCategory {
		public final static String PROCESS = "process";
		public final static String CORE = "core";
		public final static String BIZ = "biz";
	}
	
	/**
	 * Many actions come in pairs, such as a start or plain name with a matching result name, so
	 * the start of an operation and its outcome are separate events.
	 */
	public static class EventAction {
		public final static String BIND_MOBILE_PHONE_BY_SMS_CODE = "bind_mobile_phone_by_sms_code";
		public final static String BIND_MOBILE_PHONE_BY_SMS_CODE_RESULT = "bind_mobile_phone_by_sms_code_result";
		public final static String GET_MOBILE_AUTH_CONFIG_START = "get_mobile_auth_config_start";
		public final static String GET_MOBILE_AUTH_CONFIG_RESULT = "get_mobile_auth_config_result";
		public final static String GET_PROFILE_BY_APP_TOKEN = "get_profile_by_app_token";
		public final static String GET_PROFILE_BY_APP_TOKEN_RESULT = "get_profile_by_app_token_result";
		public final static String GET_PROFILE_BY_SERVICE_TICKET_RESULT = "get_profile_by_service_ticket_result";
		public final static String GET_PROFILE_BY_SERVICE_TICKET_START = "get_profile_by_service_ticket_start";
		public final static String LOGIN_START = "login_start";
		public final static String LOGIN_SUCCESS = "login_success";
		public final static String LOGIN_WITH_USERNAME_AND_PASSWORD = "login_with_username_and_password";
		public final static String LOGIN_WITH_SERVICE_TICKET_RESULT = "login_with_service_ticket_result";
		public final static String LOGIN_WITH_SERVICE_TICKET = "login_with_service_ticket";
		public final static String LOGIN_WITH_SMS_CODE_START = "login_with_sms_code_start";
		public final static String LOGIN_WITH_MOBILE_AUTH_START = "login_with_mobile_auth_start";
		public final static String LOGIN_WITH_THIRDPARTY_ACCOUNT_START = "login_with_thirdparty_account_start";
		/**
		 * The value ends in "need_mobile" rather than repeating the constant's name; anything that
		 * matches recorded events must use this string.
		 */
		public final static String LOGIN_WITH_THIRDPARTY_ACCOUNT_NEED_BIND_MOBILE = "login_with_thirdparty_account_need_mobile";
		public final static String SEND_SMS_CODE_FOR_BIND_MOBILE_PHONE = "send_sms_code_for_bind_mobile_phone";
		public final static String SEND_SMS_CODE_FOR_BIND_MOBILE_PHONE_RESULT = "send_sms_code_for_bind_mobile_phone_result";
		public final static String SEND_SMS_CODE_START = "send_sms_code_start";
		public final static String SEND_SMS_CODE_RESULT = "send_sms_code_result";
		public final static String REFRESH_SERVICE_TICKET_START = "refresh_service_ticket_start";
		public final static String REFRESH_SERVICE_TICKET_RESULT = "refresh_service_ticket_result";
		public final static String UPDATE_USER_PROFILE_START = "update_user_profile_start";
		public final static String UPDATE_USER_PROFILE_RESULT = "update_user_profile_result";
		public final static String INVALID_SMS_CODE = "invalid_sms_code";
		public final static String INVALID_USERNAME_OR_PASSWORD = "invalid_username_or_password";
		public final static String ACCOUNT_NOT_ALLOWED_LOGIN = "account_not_allowed_login";
		public final static String TASK_RUN = "task_run";
		public final static String ACCOUNT_STATE = "account_state";
		public final static String NET_START = "net_start";
		public final static String NET_RESULT = "net_result";
		/**
		 * The recorded string is "login_fail", so renaming the constant alone does not change what
		 * is recorded.
		 */
		public final static String LOGIN_FAILE = "login_fail";
		public final static String LOGOUT_START = "logout_start";
		public final static String LOGOUT_RESULT = "logout_result";
		public final static String LOGOUT_STATE = "logout_state";
		public final static String AUTH_START = "auth_start";
		public final static String AUTH_RESULT = "auth_result";
		public final static String SEND_SMS_CODE_CHALLENGING = "send_sms_code_challenging";
	
	}
	
	/**
	 * Parameter names to attach to an event; each value below is the literal key that gets stored,
	 * whatever the field is called.
	 */
	public static class Key {
		public final static String AUTH_CODE = "auth_code";
		public final static String REQUEST_ID = "request_id";
		public final static String STATUS = "status";
		public final static String TASK_NAME = "task_name";
		public final static String MOBILE = "mobile";
		public final static String METHOD_NAME = "method_name";
		public final static String RESULT = "result";
		public final static String ERROR_MESSAGE = "error_message";
		public final static String ERROR_TYPE = "error_type";
		public final static String ERROR_CODE = "error_code";
		public final static String PFID = "pfid";
		/**
		 * The key stored for this field is "prf".
		 */
		public final static String PRD = "prf";
		public final static String SDK_VERSION = "sdk_version";
		public final static String SUB_VERSION = "sub_version";
		public final static String UID = "uid";
		public final static String VERSION_NAME = "version_name";
		public final static String NEW_SMS_CODE = "new_sms_code";
		public final static String LOGIN_TYPE = "login_type";
		public final static String LOGIN_TIMESTAMP = "login_timestamp";
		public final static String THIRDPARTY_TOKEN = "thirdparty_token";
		public final static String THIRDPARTY_PLATFORM = "thirdparty_platform";
		public final static String REGISTER = "register";
		/**
		 * The key stored for this field is "permit_type".
		 */
		public final static String PERMITY_TYPE = "permit_type";
		public final static String KICKOUT = "kickout";
		public final static String OPEN_ID = "open_id";
		public final static String BUILD_SEQUENCE = "build_sequence";
	}
	
	/**
	 * The only two outcome strings defined here are "fail" and "success".
	 */
	public static class Value {
		public final static String RESULT_FAIL = "fail";
		public final static String RESULT_SUCCESS = "success";
	}

}
