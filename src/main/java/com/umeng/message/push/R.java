package com.umeng.message.push;

public final class R {
  private R() {}

  public static final class id {
    private id() {}

    public static final int notification_bar_image=2131230847;
    public static final int notification_large_icon1=2131230848;
    public static final int notification_large_icon2=2131230849;
    public static final int notification_text=2131230852;
    public static final int notification_title=2131230853;
    public static final int upush_notification1=2131230922;
    public static final int upush_notification2=2131230923;
  }

  public static final class layout {
    private layout() {}

    public static final int upush_bar_image_notification=2131361835;
    public static final int upush_notification=2131361836;
  }

  public static final class style {
    private style() {}

    public static final int UPushNotifyActivity=2131558674;
  }

  public static final class xml {
    private xml() {}

    public static final int network_security_config=2131689472;
  }
}
