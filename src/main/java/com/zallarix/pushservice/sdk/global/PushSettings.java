/*
 * Holds process-wide push settings as mutable statics: server endpoints, connection and timeout
 * values, and a doubling retry interval for waking the network.
 */
package com.zallarix.pushservice.sdk.global;

public class PushSettings
{
  private static String API_SERVER_URL_BASE = "https://push-server.example:48089";
  /**
   * Computed once, when the class loads, from the base above, so they change only through
   * useCustomServerURL.
   */
  public static String API_URL_JOIN_GROUP = API_SERVER_URL_BASE + "/api/joinGroup";
  public static String API_URL_QUIT_GROUP = API_SERVER_URL_BASE + "/api/quitGroup";
  public static String API_URL_REGISTER_DEVICE = API_SERVER_URL_BASE + "/api/register";
  public static boolean cleanSession = false;
  public static int disconnectTimeout = 1;
  public static int httpConnectionTimeout = 30;
  public static int httpReadTimeout = 30;
  public static int keepAliveInterval = 240;
  public static String MQTT_SERVER_URL = "tcp://push-server.example:2883";
  public static final int MQTT_VERSION = 4;
  public static final int MAX_WAKEUP_NETWORK_RETRY_INTERVAL = 960;
  public static final int MAX_WAKE_LOCK_HOLD_TIME = 35;
  public static final int MIN_WAKEUP_NETWORK_RETRY_INTERVAL = 15;
  public static int mqttConnectionTimeout = 30;
  private static int wakeUpNetworkRetryInterval = MIN_WAKEUP_NETWORK_RETRY_INTERVAL;
  
  /**
   * Returns the current interval and doubles it, giving 15, 30, 60 up to 960. From then on every
   * call returns 960 until a reset, while the stored value alternates between 960 and 1920.
   */
  public static int getWakeUpNetworkRetryInterval()
  {
    if (wakeUpNetworkRetryInterval > MAX_WAKEUP_NETWORK_RETRY_INTERVAL)
    {
      wakeUpNetworkRetryInterval = MAX_WAKEUP_NETWORK_RETRY_INTERVAL;
      return wakeUpNetworkRetryInterval;
    }
    int interval = wakeUpNetworkRetryInterval;
    wakeUpNetworkRetryInterval *= 2;
    return interval;
  }
  
  public static void resetWakeUpNetworkRetryInterval()
  {
    wakeUpNetworkRetryInterval = MIN_WAKEUP_NETWORK_RETRY_INTERVAL;
  }
  
  /**
   * Rebuilds the three API URLs from the new base, since they do not follow it on their own; the
   * MQTT URL is used as given.
   */
  public static void useCustomServerURL(String apiServerUrlBase, String mqttServerUrl)
  {
    API_SERVER_URL_BASE = apiServerUrlBase;
    MQTT_SERVER_URL = mqttServerUrl;
    API_URL_REGISTER_DEVICE = API_SERVER_URL_BASE + "/api/register";
    API_URL_JOIN_GROUP = API_SERVER_URL_BASE + "/api/joinGroup";
    API_URL_QUIT_GROUP = API_SERVER_URL_BASE + "/api/quitGroup";
  }
}
