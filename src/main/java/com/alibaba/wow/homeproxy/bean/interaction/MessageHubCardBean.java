/*
 * Serializable bean tree for a message-hub card response: top-level status strings and a free-form
 * JSON bizInfo wrap a ModelBean describing the card's text, picture and style. The model's
 * ButtonBean holds cancel and confirm actions, each a ConfirmBean with display text and an action
 * URL. Every level has a public no-argument form and setters, so instances can be filled field by
 * field, and isCommonStyle is the only derived value.
 */
package com.alibaba.wow.homeproxy.bean.interaction;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wow.baseutil.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

public class MessageHubCardBean implements Serializable {
  /**
   * Unstructured business data kept as a fastjson JSONObject rather than a typed bean.
   */
  private JSONObject bizInfo;
  private ModelBean model;
  private String msgCode;
  private String msgInfo;
  /**
   * Success flag is stored as text, so callers must compare strings rather than test a boolean.
   */
  private String success;

  public JSONObject getBizInfo() {
    return bizInfo;
  }

  public ModelBean getModel() {
    return model;
  }

  public String getMsgCode() {
    return msgCode;
  }

  public String getMsgInfo() {
    return msgInfo;
  }

  public String getSuccess() {
    return success;
  }

  public void setBizInfo(JSONObject bizInfo) {
    this.bizInfo = bizInfo;
  }

  public void setModel(ModelBean model) {
    this.model = model;
  }

  public void setMsgCode(String msgCode) {
    this.msgCode = msgCode;
  }

  public void setMsgInfo(String msgInfo) {
    this.msgInfo = msgInfo;
  }

  public void setSuccess(String success) {
    this.success = success;
  }

  public static class ModelBean implements Serializable {
    /**
     * Style value that isCommonStyle checks styleType against.
     */
    private static final String COMMON_STYLE_TYPE = "COMMON";
    private String appkey;
    private ButtonBean button;
    private String condition;
    /**
     * Card body as a list of text lines; may be null if never set.
     */
    private List<String> content;
    private String desc;
    private String picURL;
    private String styleType;
    private String subTitle;
    private String title;

    public String getAppkey() {
      return appkey;
    }

    public ButtonBean getButton() {
      return button;
    }

    public String getCondition() {
      return condition;
    }

    public List<String> getContent() {
      return content;
    }

    public String getDesc() {
      return desc;
    }

    public String getPicURL() {
      return picURL;
    }

    public String getStyleType() {
      return styleType;
    }

    public String getSubTitle() {
      return subTitle;
    }

    public String getTitle() {
      return title;
    }

    /**
     * Delegates the comparison to StringUtils.isEqual, so handling of a null styleType or of
     * letter case follows that helper; a styleType of "COMMON" is the matching case.
     */
    public boolean isCommonStyle() {
      return StringUtils.isEqual(getStyleType(), COMMON_STYLE_TYPE);
    }

    public void setAppkey(String appkey) {
      this.appkey = appkey;
    }

    public void setButton(ButtonBean button) {
      this.button = button;
    }

    public void setCondition(String condition) {
      this.condition = condition;
    }

    public void setContent(List<String> content) {
      this.content = content;
    }

    public void setDesc(String desc) {
      this.desc = desc;
    }

    public void setPicURL(String picURL) {
      this.picURL = picURL;
    }

    public void setStyleType(String styleType) {
      this.styleType = styleType;
    }

    public void setSubTitle(String subTitle) {
      this.subTitle = subTitle;
    }

    public void setTitle(String title) {
      this.title = title;
    }

    /**
     * Groups the two actions a card can offer; either may be null when unset.
     */
    public static class ButtonBean implements Serializable {
      private ConfirmBean cancel;
      private ConfirmBean confirm;

      public ConfirmBean getCancel() {
        return cancel;
      }

      public ConfirmBean getConfirm() {
        return confirm;
      }

      public void setCancel(ConfirmBean cancel) {
        this.cancel = cancel;
      }

      public void setConfirm(ConfirmBean confirm) {
        this.confirm = confirm;
      }

      /**
       * One button's label and the URL it acts on.
       */
      public static class ConfirmBean implements Serializable {
        private String txt;
        private String actionURL;

        public ConfirmBean() {
        }

        public ConfirmBean(String txt, String actionURL) {
          this.txt = txt;
          this.actionURL = actionURL;
        }

        /**
         * Case-insensitive membership test against four fixed source codes; "qm" matches "QM", and
         * a null source returns false because equalsIgnoreCase(null) is false.
         */
        private boolean isMusicSource(String source) {
          // The array is rebuilt on every call.
          String[] musicSources = { "QM", "KW", "KG", "NE" };
          for (int i = 0; i < musicSources.length; ++i) {
            if (musicSources[i].equalsIgnoreCase(source)) {
              return true;
            }
          }
          return false;
        }

        public String getActionURL() {
          return actionURL;
        }

        public String getTxt() {
          return txt;
        }

        public void setActionURL(String actionURL) {
          this.actionURL = actionURL;
        }

        public void setTxt(String txt) {
          this.txt = txt;
        }
      }
    }
  }
}
