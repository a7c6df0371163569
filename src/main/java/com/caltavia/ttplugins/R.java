package com.caltavia.ttplugins;

public final class R {
  private R() {}

  public static final class string {
    private string() {}

    public static final int admob_app_id = 2131886113;
    public static final int client_id = 2131886176;
    public static final int default_web_client_id = 2131886196;
    public static final int firebase_database_url = 2131886218;
    public static final int gcm_defaultSenderId = 2131886220;
    public static final int google_api_key = 2131886221;
    public static final int google_app_id = 2131886222;
    public static final int google_crash_reporting_api_key = 2131886223;
    public static final int google_storage_bucket = 2131886224;
    public static final int project_id = 2131886260;
  }
}
