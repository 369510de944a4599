/*
 * Configures Logback once, when the class is loaded, and hands out SLF4J loggers. Configuration
 * first reads a logback.xml from the class loader's assets path and, if that throws, falls back to
 * the embedded XML below.
 */
package com.zallarix.pushservice.sdk.shared;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;

import java.io.ByteArrayInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogProxy
{
  /**
   * Fallback configuration: a logcat appender and a file appender that rolls to one dated file per
   * day and keeps 30 days, both attached at TRACE level.
   */
  private static final String LOGBACK_CONFIGURATION_XML = "<configuration>\n<property name=\"EXT_FILES_DIR\" value=\"${EXT_DIR:-/sdcard}/duoyipush/logs\"/>\n<appender name=\"logcat\" class=\"ch.qos.logback.classic.android.LogcatAppender\">\n<encoder>\n<pattern>%msg</pattern>\n</encoder>\n</appender>\n<appender name=\"filelog\" class=\"ch.qos.logback.core.rolling.RollingFileAppender\">\n<append>true</append>\n<prudent>false</prudent>\n<rollingPolicy class=\"ch.qos.logback.core.rolling.TimeBasedRollingPolicy\">\n<FileNamePattern>${EXT_FILES_DIR}/%d{yyyy-MM-dd}.log</FileNamePattern>\n<MaxHistory>30</MaxHistory>\n</rollingPolicy>\n<encoder>\n<pattern>%d{HH:mm:ss.SSS} [%thread] %-5level %logger{36} - %msg%n</pattern>\n</encoder>\n</appender>\n<root level=\"TRACE\">\n<appender-ref ref=\"filelog\" />\n</root>\n<root level=\"TRACE\">\n<appender-ref ref=\"logcat\" />\n</root>\n</configuration>";
  
  static
  {
    configureLogback();
  }
  
  // Runs after the static block above, so the flag is cleared again once configuration has run.
  static boolean initialized = false;
  
  public static void configureLogback()
  {
    if (!initialized)
    {
      LoggerContext loggerContext = (LoggerContext)LoggerFactory.getILoggerFactory();
      // Clears any configuration already applied, so the loaded one replaces it instead of adding
      // to it.
      loggerContext.reset();
      JoranConfigurator configurator = new JoranConfigurator();
      configurator.setContext(loggerContext);
      try
      {
        configurator.doConfigure(LogProxy.class.getClassLoader().getResource("assets/logback.xml"));
        // Set only on success; if both attempts throw, the flag stays false and the failures are
        // only printed.
        initialized = true;
        return;
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      try
      {
        configurator.doConfigure(new ByteArrayInputStream(LOGBACK_CONFIGURATION_XML.getBytes()));
        initialized = true;
        return;
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }
  
  /**
   * Plain delegation to LoggerFactory; going through this class first ensures it is loaded, and
   * with it the configuration above.
   */
  public static Logger getLogger(Class clazz)
  {
    return LoggerFactory.getLogger(clazz);
  }
}
