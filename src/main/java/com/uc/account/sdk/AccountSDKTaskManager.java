/*
 * Keeps a registry from task interface classes to factories that make concrete account tasks, and
 * runs those tasks on the calling thread or through Threads.runInBackground. The static
 * initializer fills the registry once, when the class is first used, and then tries to load one
 * more class by name. buildAccountTask looks up a factory by the exact Class key and returns a
 * fresh task. Both run methods follow the same order: log the task name, register any non-null
 * callback with CallbackManager under that name, record a stat, and only then call runTask.
 * Because the callback is registered before runTask is called, a task never starts before its
 * callback is in place.
 */
package com.uc.account.sdk;

import com.uc.account.sdk.base.log.AccountLogger;
import com.uc.account.sdk.base.stat.AccountStatAgent;
import com.uc.account.sdk.base.thread.Threads;
import com.uc.account.sdk.core.protocol.interfaces.IAuthDeviceByServiceTicketTask;
import com.uc.account.sdk.core.protocol.interfaces.IAuthenticateWithSmsCodeTask;
import com.uc.account.sdk.core.protocol.interfaces.IBindMobilePhoneBySmsCodeTask;
import com.uc.account.sdk.core.protocol.interfaces.IBindThirdPartyAccountByServiceTicketTask;
import com.uc.account.sdk.core.protocol.interfaces.IDestroyWithoutCaptchaTask;
import com.uc.account.sdk.core.protocol.interfaces.IGetMobileAuthConfigTask;
import com.uc.account.sdk.core.protocol.interfaces.IGetProfileByServiceTicketTask;
import com.uc.account.sdk.core.protocol.interfaces.IGetUserBasicInfoByServiceTicketTask;
import com.uc.account.sdk.core.protocol.interfaces.IGetUserTokenTask;
import com.uc.account.sdk.core.protocol.interfaces.ILoginWithMobileAuthTokenTask;
import com.uc.account.sdk.core.protocol.interfaces.ILoginWithSmsCodeAndTokenTask;
import com.uc.account.sdk.core.protocol.interfaces.ILoginWithThirdpartyToken;
import com.uc.account.sdk.core.protocol.interfaces.ILoginWithUsernameAndPasswordTask;
import com.uc.account.sdk.core.protocol.interfaces.ILogoutTask;
import com.uc.account.sdk.core.protocol.interfaces.IQkGetProfileByAppTokenTask;
import com.uc.account.sdk.core.protocol.interfaces.IQkLoginWithServiceTicketTask;
import com.uc.account.sdk.core.protocol.interfaces.ISendSmsCodeForAuthByServiceTicketTask;
import com.uc.account.sdk.core.protocol.interfaces.ISendSmsCodeForBindMobilePhoneTask;
import com.uc.account.sdk.core.protocol.interfaces.ISendSmsCodeForMobileAuthAndLogin;
import com.uc.account.sdk.core.protocol.interfaces.ISendSmsCodeForUpdateMobilePhoneTask;
import com.uc.account.sdk.core.protocol.interfaces.IUnbindThirdPartyAccountByServiceTicketTask;
import com.uc.account.sdk.core.protocol.interfaces.IUpdateMobilePhoneBySmsCodeTask;
import com.uc.account.sdk.core.protocol.interfaces.IUpdateProfileByServiceTicketTask;
import com.uc.account.sdk.core.protocol.task.AuthDeviceByServiceTicketTask;
import com.uc.account.sdk.core.protocol.task.AuthenticateWithSmsCodeTask;
import com.uc.account.sdk.core.protocol.task.BindMobilePhoneBySmsCodeTask;
import com.uc.account.sdk.core.protocol.task.BindThirdPartyAccountByServiceTicketTask;
import com.uc.account.sdk.core.protocol.task.DestroyWithoutCaptchaTask;
import com.uc.account.sdk.core.protocol.task.GetMobileAuthConfigTask;
import com.uc.account.sdk.core.protocol.task.GetProfileByServiceTicketTask;
import com.uc.account.sdk.core.protocol.task.GetUserBasicInfoByServiceTicketTask;
import com.uc.account.sdk.core.protocol.task.GetUserTokenTask;
import com.uc.account.sdk.core.protocol.task.LoginWithMobileAuthTokenTask;
import com.uc.account.sdk.core.protocol.task.LoginWithSmsCodeAndTokenTask;
import com.uc.account.sdk.core.protocol.task.LoginWithThirdpartyTokenTask;
import com.uc.account.sdk.core.protocol.task.LoginWithUsernameAndPasswordTask;
import com.uc.account.sdk.core.protocol.task.LogoutTask;
import com.uc.account.sdk.core.protocol.task.QkGetProfileByAppTokenTask;
import com.uc.account.sdk.core.protocol.task.QkLoginWithServiceTicketTask;
import com.uc.account.sdk.core.protocol.task.SendSmsCodeForAuthByServiceTicketTask;
import com.uc.account.sdk.core.protocol.task.SendSmsCodeForBindMobilePhoneTask;
import com.uc.account.sdk.core.protocol.task.SendSmsCodeForMobileAuthAndLoginTask;
import com.uc.account.sdk.core.protocol.task.SendSmsCodeForUpdateMobilePhoneTask;
import com.uc.account.sdk.core.protocol.task.UnbindThirdPartyAccountByServiceTicketTask;
import com.uc.account.sdk.core.protocol.task.UpdateMobilePhoneBySmsCodeTask;
import com.uc.account.sdk.core.protocol.task.UpdateProfileByServiceTicketTask;
import com.uc.account.sdk.data.ILoadAccountInfoTask;
import com.uc.account.sdk.data.IResetAccountInfoTask;
import com.uc.account.sdk.data.ISaveAccountInfoTask;
import com.uc.account.sdk.data.LoadAccountInfoTask;
import com.uc.account.sdk.data.ResetAccountInfoTask;
import com.uc.account.sdk.data.SaveAccountInfoTask;
import com.uc.account.sdk.service.callback.AccountSDKCallback;
import com.uc.account.sdk.service.callback.CallbackManager;
import com.uc.account.sdk.third.IWechatRegisterTask;

import java.util.HashMap;
import java.util.Map;

/**
 * Has only static members, so all callers share one registry; no instance is ever needed.
 */
public class AccountSDKTaskManager {
    /**
     * Log tag passed to every AccountLogger call in this class.
     */
    private static final String TAG = "AccountSDKTaskManager";

    /**
     * Keys are the exact interface Class objects used in the registrations below; HashMap lookup
     * does not walk the type hierarchy, so a subtype or the concrete task class used as a key
     * finds nothing.
     */
    private static Map<Class<? extends AccountSDKTask>, AccountTaskFactory> mAccountTaskFactoryMap =
            new HashMap<Class<? extends AccountSDKTask>, AccountTaskFactory>();

    static {
        /**
         * 将各种task注册到class-id的map中，这样可以通过定义好的class，比如
         * {@link IGetProfileByServiceTicketTask}，
         * new一个业务方的{@link GetProfileByServiceTicketTask}对象。 后续可以通过build
         * AccountTask的方式，动态new出所需的task
         */

        register(IGetProfileByServiceTicketTask.class, new AccountTaskFactory() {

            // Each factory builds a new task on every call, so two buildAccountTask calls for the
            // same interface never share a task object or its state.
            @Override
            public AccountSDKTask createAccountTask() {
                return new GetProfileByServiceTicketTask();
            }
        });

        // Same pattern as above: the interface class is the key and the anonymous factory decides
        // which concrete class is built, so callers depend only on the interface.
        register(IUpdateProfileByServiceTicketTask.class, new AccountTaskFactory() {

            @Override
            public AccountSDKTask createAccountTask() {
                return new UpdateProfileByServiceTicketTask();
            }
        });

        register(IGetUserBasicInfoByServiceTicketTask.class, new AccountTaskFactory() {
            @Override
            public AccountSDKTask createAccountTask() {
                return new GetUserBasicInfoByServiceTicketTask();
            }
        });

        // Logout is registered like the other tasks, so it also goes through the callback, stat
        // and runTask steps in the run methods.
        register(ILogoutTask.class, new AccountTaskFactory() {
            @Override
            public AccountSDKTask createAccountTask() {
                return new LogoutTask();
            }
        });

        register(ILoginWithThirdpartyToken.class, new AccountTaskFactory() {
            @Override
            public AccountSDKTask createAccountTask() {
                return new LoginWithThirdpartyTokenTask();
            }
        });

        // 第三方授权相关
        register(ISendSmsCodeForMobileAuthAndLogin.class, new AccountTaskFactory() {
            // Registered under the interface name as written; the factory builds the class whose
            // name ends in Task, so the key and the built class differ in name.
            @Override
            public AccountSDKTask createAccountTask() {
                return new SendSmsCodeForMobileAuthAndLoginTask();
            }
        });

        register(ILoginWithSmsCodeAndTokenTask.class, new AccountTaskFactory() {
            @Override
            public AccountSDKTask createAccountTask() {
                return new LoginWithSmsCodeAndTokenTask();
            }
        });

        // The local account info load, save and reset tasks share the registry with the network
        // tasks, so all of them use the same build and run path.
        register(ILoadAccountInfoTask.class, new AccountTaskFactory() {
            @Override
            public AccountSDKTask createAccountTask() {
                return new LoadAccountInfoTask();
            }
        });

        register(ISaveAccountInfoTask.class, new AccountTaskFactory() {
            @Override
            public AccountSDKTask createAccountTask() {
                return new SaveAccountInfoTask();
            }
        });

        register(IResetAccountInfoTask.class, new AccountTaskFactory() {
            @Override
            public AccountSDKTask createAccountTask() {
                return new ResetAccountInfoTask();
            }
        });

        register(ILoginWithUsernameAndPasswordTask.class, new AccountTaskFactory() {
            @Override
            public AccountSDKTask createAccountTask() {
                return new LoginWithUsernameAndPasswordTask();
            }
        });

        // Mobile auth config and mobile auth token login are two separate registrations; each key
        // maps to one factory.
        register(IGetMobileAuthConfigTask.class, new AccountTaskFactory() {
            @Override
            public AccountSDKTask createAccountTask() {
                return new GetMobileAuthConfigTask();
            }
        });

        register(ILoginWithMobileAuthTokenTask.class, new AccountTaskFactory() {
            @Override
            public AccountSDKTask createAccountTask() {
                return new LoginWithMobileAuthTokenTask();
            }
        });

        register(IGetUserTokenTask.class, new AccountTaskFactory() {
            @Override
            public AccountSDKTask createAccountTask() {
                return new GetUserTokenTask();
            }
        });

        // Service ticket tasks from here on follow the same one-key, one-factory rule; registering
        // the same key twice keeps only the later factory.
        register(IAuthDeviceByServiceTicketTask.class, new AccountTaskFactory() {
            @Override
            public AccountSDKTask createAccountTask() {
                return new AuthDeviceByServiceTicketTask();
            }
        });

        register(IAuthenticateWithSmsCodeTask.class, new AccountTaskFactory() {
            @Override
            public AccountSDKTask createAccountTask() {
                return new AuthenticateWithSmsCodeTask();
            }
        });

        register(ISendSmsCodeForAuthByServiceTicketTask.class, new AccountTaskFactory() {
            @Override
            public AccountSDKTask createAccountTask() {
                return new SendSmsCodeForAuthByServiceTicketTask();
            }
        });

        register(ISendSmsCodeForUpdateMobilePhoneTask.class, new AccountTaskFactory() {
            @Override
            public AccountSDKTask createAccountTask() {
                return new SendSmsCodeForUpdateMobilePhoneTask();
            }
        });

        register(IUpdateMobilePhoneBySmsCodeTask.class, new AccountTaskFactory() {
            @Override
            public AccountSDKTask createAccountTask() {
                return new UpdateMobilePhoneBySmsCodeTask();
            }
        });

        register(IUnbindThirdPartyAccountByServiceTicketTask.class, new AccountTaskFactory() {
            @Override
            public AccountSDKTask createAccountTask() {
                return new UnbindThirdPartyAccountByServiceTicketTask();
            }
        });

        register(IBindThirdPartyAccountByServiceTicketTask.class, new AccountTaskFactory() {
            @Override
            public AccountSDKTask createAccountTask() {
                return new BindThirdPartyAccountByServiceTicketTask();
            }
        });

        register(IDestroyWithoutCaptchaTask.class, new AccountTaskFactory() {
            @Override
            public AccountSDKTask createAccountTask() {
                return new DestroyWithoutCaptchaTask();
            }
        });

        // Names with the Qk prefix are registered exactly like the rest, keyed by their own
        // interfaces.
        register(IQkLoginWithServiceTicketTask.class, new AccountTaskFactory() {
            @Override
            public AccountSDKTask createAccountTask() {
                return new QkLoginWithServiceTicketTask();
            }
        });

        register(IQkGetProfileByAppTokenTask.class, new AccountTaskFactory() {
            @Override
            public AccountSDKTask createAccountTask() {
                return new QkGetProfileByAppTokenTask();
            }
        });

        register(ISendSmsCodeForBindMobilePhoneTask.class, new AccountTaskFactory() {
            @Override
            public AccountSDKTask createAccountTask() {
                return new SendSmsCodeForBindMobilePhoneTask();
            }
        });

        // Last fixed registration; any task not listed above or added later through register
        // cannot be built by buildAccountTask.
        register(IBindMobilePhoneBySmsCodeTask.class, new AccountTaskFactory() {
            @Override
            public AccountSDKTask createAccountTask() {
                return new BindMobilePhoneBySmsCodeTask();
            }
        });

        // Class.forName loads and initializes the named class when it is on the classpath, so its
        // static code runs during this initializer.
        try {
            Class.forName("com.uc.thirdauth.sdk.AccountThirdAuthProvider");
        } catch (ClassNotFoundException e) {
            // A missing class is only logged and the exception is caught, so the static
            // initializer still completes and every factory registered above stays usable.
            AccountLogger.e(
                    TAG,
                    String.format("init AccountThirdAuthProvider Exception:%s",
                            e.getMessage()));
        }
    }

    /**
     * 构造一个账户相关Task， task-id与task的对应关系，已经注册在{@link #mAccountTaskFactoryMap}
     * @param taskClass 想要构造的Task基类（注意：必须是在此Class已经注册过的基类）
     * @return 返回构造好的对象
     */
    public static <T extends AccountSDKTask> T buildAccountTask(final Class<T> taskClass) {
        // Uses the exact Class passed in; for example
        // buildAccountTask(GetProfileByServiceTicketTask.class) misses because only
        // IGetProfileByServiceTicketTask.class is a key.
        AccountTaskFactory accountTaskFactory = getAccountTaskFactory(taskClass);
        // Null means the class was never registered, or was registered with a null factory; both
        // cases end in the same exception.
        if (accountTaskFactory == null) {
            AccountLogger.e(TAG, String.format("buildAccountTask Failed: %s", taskClass.getName()));
            // Throws an unchecked exception, so callers are not forced to catch it and a wrong
            // class shows up as a runtime crash when build is called, not later when the task
            // runs.
            throw new RuntimeException(String.format("buildAccountTask Failed: %s",
                    taskClass.getName()));
        }
        // The cast is unchecked because of erasure; it depends on each factory returning an
        // instance of the interface it was registered under, and a mismatch shows up only where
        // the caller uses the result.
        return (T) accountTaskFactory.createAccountTask();
    }

    private static <T extends AccountSDKTask> AccountTaskFactory getAccountTaskFactory(final Class<T> taskClass) {
        // HashMap allows a null key, so a null taskClass returns null here and then fails with a
        // NullPointerException when its name is read for the log message.
        return mAccountTaskFactoryMap.get(taskClass);

    }

    /**
     * Public, so other code can add factories or replace one: put overwrites any factory already
     * stored for the same key.
     */
    public static void register(Class<? extends AccountSDKTask> taskType,
            AccountTaskFactory factory) {
        mAccountTaskFactoryMap.put(taskType, factory);
    }

    /**
     * 同步执行task
     * @param task task对象，通过{@link #buildAccountTask(Class)}构造出的，或自己new出的
     * @param callback 该task对应的回调，会先注册到{@link CallbackManager}
     */
    public static <T extends AccountSDKTask> IWechatRegisterTask runAccountSDKTask(T task, AccountSDKCallback callback) {
        // A null task fails here with a NullPointerException before any callback is registered or
        // stat recorded.
        AccountLogger.i(TAG, String.format("runAccountSDKTask: %s", task.taskName()));
        // A null callback is allowed: registration is skipped but the stat and the run still
        // happen.
        if (callback != null) {
            // The callback is stored under the task name, so it is found by name and not by the
            // task object.
            CallbackManager.register(callback, task.taskName());
        }

        // The stat is recorded before runTask, so it counts every started run whatever its
        // outcome.
        AccountStatAgent.statTaskRun(task);

        // Runs on the calling thread; an unchecked exception from runTask reaches this method's
        // caller.
        task.runTask();

        return null;
    }

    /**
     * 异步执行task
     * @param task task对象，通过{@link #buildAccountTask(Class)}构造出的，或自己new出的
     * @param callback 该task对应的回调，会先注册到{@link CallbackManager}
     */
    public static <T extends AccountSDKTask> void runAccountSDKTaskAsync(final T task, AccountSDKCallback callback) {
        // The parameter is final so the anonymous Runnable below can capture it.
        AccountLogger.i(TAG, String.format("runAccountSDKTaskAsync: %s", task.taskName()));
        if (callback != null) {
            // Registration happens on the caller's thread before the task is handed off, so the
            // callback is already stored when runTask starts on the background thread.
            CallbackManager.register(callback, task.taskName());
        }

        // As in the synchronous path, the stat is recorded before the run is scheduled.
        AccountStatAgent.statTaskRun(task);

        // runTask is wrapped in a Runnable and handed to Threads.runInBackground instead of being
        // called directly.
        Threads.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Runs inside the Runnable, so the caller gets no return value and no exception
                // from the task; anything it produces has to come back through the registered
                // callback or the task itself.
                task.runTask();
            }
        });
    }

}
