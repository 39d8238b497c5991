/*
 * Configures log4j once, when the class is first used, and then writes structured log entries
 * through the root logger. Each log method checks the logger's level and, if it passes, builds a
 * LogMessage. That message carries SysConfig's system id and version, the current time, the
 * caller's method name and parameter text, a status, and an optional remark. The entry is then
 * written at info, warn or error. A helper renders argument arrays as bracketed text.
 */
package veltelor.log;

import veltelor.conf.SysConfig;
import veltelor.enums.ENUM_LogStatus;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.DateFormat;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class LoggerDal {
	/**
	 * With its leading slash this resolves from the classpath root. If no such resource exists,
	 * the same string is read as a file system path.
	 */
	public final static String cnfFilePath = "/com/sys/log4j.properties";
	
	/**日志对象*/
	public static Logger log = init();
	
	/**
	 * 初始化日志选项
	 */
	public static Logger init()	{		
		// The static field log is assigned here and again by its initializer. Any use of the class
		// runs this configuration before the first entry is written.
		InputStream is = LoggerDal.class.getResourceAsStream(cnfFilePath);	
		if(is == null)	{
			// This fallback reads the path as a file. If that file is missing, log4j reports the
			// problem itself and configuration stays incomplete.
			PropertyConfigurator.configure(cnfFilePath);			
		}
		else	{
			PropertyConfigurator.configure(is);
			try	{
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Thresholds come from the root logger's settings in the properties, since every method
		// here logs through it.
		log = Logger.getRootLogger();		
		return log;
	}
	
	/**
	 * 记录 信息
	 * @param methodName
	 * @param inParams
	 */
	public static void logInfo(String methodName, String inParams)	{
		if(log.isInfoEnabled())	{
			LogMessage logmsg = new LogMessage(SysConfig.systemId, SysConfig.version, "", new Timestamp(System.currentTimeMillis()), 
					"", 
					"", 
					methodName, inParams, "", ENUM_LogStatus.LOG_STATUS_INFO, "");

			log.info(logmsg);
		}
	}
	
	/**
	 * 记录 信息
	 * @param methodName
	 * @param inParams
	 * @param strRemark
	 */
	public static void logInfo(String methodName, String inParams, String strRemark)	{
		if(log.isInfoEnabled())	{
			LogMessage logmsg = new LogMessage(SysConfig.systemId, SysConfig.version, "", new Timestamp(System.currentTimeMillis()), 
					"", 
					"", 
					methodName, inParams, "", ENUM_LogStatus.LOG_STATUS_INFO, strRemark);

			log.info(logmsg);
		}
	}
	
	public static void logError(String methodName, String inParams)	{
		// Compares against the root logger's own level, not isErrorEnabled. With the root at WARN,
		// ERROR >= WARN holds, so the entry is written. With the root at FATAL, it is not.
		if(Level.ERROR.isGreaterOrEqual(log.getLevel()))	{
			LogMessage logmsg = new LogMessage(SysConfig.systemId, SysConfig.version, "", new Timestamp(System.currentTimeMillis()), 
					"", 
					"", 
					methodName, inParams, "", ENUM_LogStatus.LOG_STATUS_ERROR, "");
			
			log.error(logmsg);
		}
	}
	
	public static void logError(String methodName, String inParams, String strRemark)	{
		if(Level.ERROR.isGreaterOrEqual(log.getLevel()))	{
			LogMessage logmsg = new LogMessage(SysConfig.systemId, SysConfig.version, "", new Timestamp(System.currentTimeMillis()), 
					"", 
					"", 
					methodName, inParams, "", ENUM_LogStatus.LOG_STATUS_ERROR, strRemark);
			
			log.error(logmsg);
		}
	}
	
	public static void logWarning(String methodName, String inParams)	{
		// With the root at ERROR, WARN >= ERROR fails, so warnings are skipped. At INFO or DEBUG
		// they are written.
		if(Level.WARN.isGreaterOrEqual(log.getLevel()))	{
			LogMessage logmsg = new LogMessage(SysConfig.systemId, SysConfig.version, "", new Timestamp(System.currentTimeMillis()), 
					"", 
					"", 
					methodName, inParams, "", ENUM_LogStatus.LOG_STATUS_WARN, "");
			
			log.warn(logmsg);
		}
	}
	
	public static void logWarning(String methodName, String inParams, String strRemark)	{
		if(Level.WARN.isGreaterOrEqual(log.getLevel()))	{
			LogMessage logmsg = new LogMessage(SysConfig.systemId, SysConfig.version, "", new Timestamp(System.currentTimeMillis()), 
					"", 
					"", 
					methodName, inParams, "", ENUM_LogStatus.LOG_STATUS_WARN, strRemark);
			
			log.warn(logmsg);
		}
	}
	
	public static void logEnter(String methodName, String inParams)	{
		if(log.isInfoEnabled())	{
			LogMessage logmsg = new LogMessage(SysConfig.systemId, SysConfig.version, "", new Timestamp(System.currentTimeMillis()), 
					"", 
					"", 
					methodName, inParams, "", ENUM_LogStatus.LOG_STATUS_ENTER, "");
			
			log.info(logmsg);
		}
	}
	
	public static void logExit(String methodName, String inParams)	{
		if(log.isInfoEnabled())	{
			LogMessage logmsg = new LogMessage(SysConfig.systemId, SysConfig.version, "", new Timestamp(System.currentTimeMillis()), 
					"", 
					"", 
					methodName, inParams, "", ENUM_LogStatus.LOG_STATUS_EXIT, "");
			log.info(logmsg);
		}
	}

    public static String convertParamsArrayToString(Object[] params)    {
    	// For example, {1, "a", null} renders as [1,"a",null]. A null or empty array renders as
    	// [].
    	StringBuffer sb = new StringBuffer("[");
        if(params != null && params.length > 0) {

            sb.append(getParamDataStr(params[0]));
            for(int i =1; i < params.length; i++) {
                sb.append(",");
                sb.append(getParamDataStr(params[i]));
            }
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Types without a branch, such as Boolean or null, return null, which StringBuffer.append
     * writes as "null". Nested Object[] values recurse, giving for example [1,[2,3]].
     */
    private static String getParamDataStr(Object paramData) {
        String dataStr = null;
        DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);

        if(paramData instanceof Integer  || paramData instanceof Long   || paramData instanceof Float
                 || paramData instanceof Double
                 || paramData instanceof BigDecimal)
        {
            dataStr = paramData.toString();
        }
        else if(paramData instanceof String)
        {
            dataStr = "\"" + paramData + "\"";
        }
        else if(paramData instanceof Date)
        {
            dataStr = "Date(\"" + df.format((Date)paramData) + "\")";
        }
        else if(paramData instanceof Timestamp)
        {
            // The MEDIUM date format uses the default locale and prints only the date, so a
            // Timestamp's time of day is dropped.
            dataStr = "Timestamp(\"" + df.format((Timestamp)paramData) + "\")";
        }
        else if(paramData instanceof Object[])
        {
            dataStr = convertParamsArrayToString((Object[])paramData);
        }
        return dataStr;
    }


    /**
     * Loading the class here triggers init(), so this writes one info entry using the configured
     * properties.
     */
    public static void main(String[] arg) {
		logInfo("main", "test  eee");
		System.out.println("over.");
	}
}
