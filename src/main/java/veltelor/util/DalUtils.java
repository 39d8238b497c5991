package veltelor.util;

import veltelor.db.CustTypeNames;
import veltelor.db.DbParamOut;
import veltelor.db.DbParamsOut;
import veltelor.enums.ENUM_DataTypes;
import veltelor.enums.ENUM_ParamInOutTypes;
import veltelor.enums.ENUM_ParamOutModes;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormat;
import java.text.ParseException;

import javax.sql.rowset.CachedRowSet;

import org.joda.time.DateTime;

public class DalUtils {		
	/**
	 * Convert string to data type <code>java.sql.Date</code>
	 * @param dateStr String value of date
	 * @return Date object
	 */
	public static Date convertToDate(String dateStr) {
		Date date = null;
		// Null or blank input returns null. Text that the default-locale MEDIUM style cannot parse
		// is printed and also gives null.
		if(null != dateStr && !dateStr.trim().equals(""))	{
			DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
			try {
				 date = new Date(df.parse(dateStr).getTime());
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return date;
	}
	
	/**
	 * Convert string to data type <code>java.sql.Timestamp</code>
	 * @param dateStr
	 * @return
	 */
	public static Timestamp convertToTimestamp(String dateStr)	{
        Timestamp time = null;
        if(null != dateStr && !dateStr.trim().equals(""))   {
            // Expects ISO-8601 text, such as formatTimestamp produces. Anything else throws
            // IllegalArgumentException, which is not caught here.
            DateTime dt = DateTime.parse(dateStr);
			time = new Timestamp(dt.toDate().getTime());
        }
        return time;
	}
	
	/**
	 * Format date value into String
	 * @param date java.sql.Date type
	 * @return formatted date string
	 */
	public static String formatDate(Date date)	{
		DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
		return df.format(date);
	}

    /**
     * Format timestamp value into String
     * @param time
     * @return timstamp String
     */
    public static String formatTimestamp(Timestamp time)    {
        // Produces ISO-8601 text in the JVM's default time zone, which convertToTimestamp can read
        // back.
        DateTime dt = new DateTime(time.getTime());
        return dt.toString();
    }
	
	/**
	 * Retrieve the text data of Clob type 
	 * @param clob  
	 * @return String value of clob
	 */
	public static String getClobContent(Clob clob)	{
		StringBuffer sb = new StringBuffer();
		BufferedReader br = null;
		Reader reader = null;
		try {
			reader = clob.getCharacterStream();
			br = new BufferedReader(reader);

			// Lines are rejoined with "\n" between them, so stored line terminators become "\n"
			// and a trailing one is dropped. An empty clob gives "", and a read failure gives null.
			String line = br.readLine();
			if(line != null)	{
				sb.append(line);
			}
			else	{
				return sb.toString();
			}
			while( (line = br.readLine()) != null)	{
				sb.append("\n").append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
		finally	{
			try {
				if(br != null)	{
					br.close();
				}
				if(reader != null)	{
					reader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
	
	/**
	 * Get <code>ENUM_DataTypes</code> by <code>Object</code>'s value
	 * @param value
	 * @return ENUM_DataTypes instance
	 */
	public static ENUM_DataTypes getDataTypeByValue(Object value) {
		// Null maps to T_VOID, and so does any unlisted type, after a console message.
		ENUM_DataTypes dataType = ENUM_DataTypes.T_VOID;
		if(value == null)	{
			return dataType;
		}
		if(value instanceof String)	{
			dataType = ENUM_DataTypes.T_VARCHAR2;
		}
        else if(value instanceof Integer || value instanceof Long || value instanceof BigDecimal) {
            dataType = ENUM_DataTypes.T_NUMBER;
        }
        else if(value instanceof Float || value instanceof Double) {
            dataType = ENUM_DataTypes.T_FLOAT;
        }
        else if(value instanceof Date || value instanceof Timestamp) {
            dataType = ENUM_DataTypes.T_DATE;
        }
        else if(value instanceof int []|| value instanceof long []|| value instanceof float []|| value instanceof double []
				|| value instanceof Integer[]|| value instanceof Long[]|| value instanceof Float[] || value instanceof Double[]
				|| value instanceof BigDecimal[]|| value instanceof String[] || value instanceof Object[] )	{
			dataType = ENUM_DataTypes.T_ARRAY;
		}
		else if(value instanceof Clob)	{
			dataType = ENUM_DataTypes.T_CLOB;
		}
		else {
			System.out.println("###########     Error data type:" + value.getClass().getName() + "  value:" + value);
		}
		return dataType;
	}
	
	
	/**
	 * Convert ENUM_DataTypes's type into int
	 * @param customType  One of most commonly used data types
	 * @return correspondent java.sql.Types
	 */
	public static int getDataType(ENUM_DataTypes customType)	{
		// T_FLOAT, T_VOID and any other unlisted constant map to Types.OTHER. A null argument
		// throws NullPointerException at the switch.
		int sqlType = Types.OTHER;
		switch(customType)	{
			case T_NUMBER:
				sqlType = Types.NUMERIC;
				break;
			case T_VARCHAR2:
				sqlType = Types.VARCHAR;
				break;
			case T_DATE:
				sqlType = Types.DATE;
				break;
			case T_CLOB:
				sqlType = Types.CLOB;
				break;
			case T_BLOB:
				sqlType = Types.BLOB;
				break;
			case T_ARRAY:
				sqlType = Types.ARRAY;
				break;
			default:
		}
		return sqlType;
	}
	
	/**
	 * 获取数组参数字符串表示形式
	 * @param arrParam
	 * @param arrTypeNames
	 * @return
	 */
	public static String getArrayParamString(Object[] arrParam, CustTypeNames arrTypeNames) {
		// Renders typeName(e1, e2, ...). A null type name prints as null, and an empty array gives
		// typeName().
		StringBuffer arrSb = new StringBuffer(String.valueOf(arrTypeNames.typeName));
		arrSb.append("(");
		
		if(arrParam.length > 0)	{
			
			int j = 0;
			Object elemObj = arrParam[0];
			// A nested array must be an Object[], because a primitive array passes isArray() but
			// fails the cast. Nested arrays take their type names from elemTypeNames[j], and j
			// advances only when elemTypeIdentical is false. In that case the k-th nested array
			// uses elemTypeNames[k]; otherwise all of them use elemTypeNames[0]. Scalars never
			// advance j.
			if(elemObj != null && elemObj.getClass().isArray())	{
				arrSb.append(getArrayParamString((Object[]) elemObj, arrTypeNames.elemTypeNames[j]));
				if(!arrTypeNames.elemTypeIdentical)	{
					j++;
				}
			}
			else	{
				ENUM_DataTypes baseType = getDataTypeByValue(arrParam[0]);
				arrSb.append(toSqlValueString(baseType, arrParam[0]));
			}
			
			ENUM_DataTypes baseType = null;

			for(int i = 1; i < arrParam.length; i++)	{
				elemObj = arrParam[i];
				if(elemObj != null && elemObj.getClass().isArray())	{
					arrSb.append(", ").append(getArrayParamString((Object[])elemObj, arrTypeNames.elemTypeNames[j]));
					
					if(!arrTypeNames.elemTypeIdentical)	{
						j++;
					}
				}
				else	{
					baseType = getDataTypeByValue(arrParam[i]);
					arrSb.append(", ").append(toSqlValueString(baseType, arrParam[i]));
				}
			}
		}
		arrSb.append(")");
		return arrSb.toString();
	}
	
	/**
	 * 获取数组参数字符串表示形式
	 * @param arrParam
	 * @param arrTypeName
	 * @return
	 */
	public static String getArrayParamString(Object[] arrParam, String arrTypeName) {
		StringBuffer arrSb = new StringBuffer(arrTypeName + "(");
		
		// Every element is rendered with the type of the first non-null one. {1, 2} named NUMS gives
		// NUMS(1, 2), {"a", 5} gives NUMS('a', '5'), and a null element gives NULL.
		if(arrParam.length > 0)	{
			Object firstValue = null;
			for(int j = 0; firstValue == null && j < arrParam.length; j++)	{
				firstValue = arrParam[j];
			}
			ENUM_DataTypes baseType = getDataTypeByValue(firstValue);
			arrSb.append(toSqlValueString(baseType, arrParam[0]));		
			for(int j = 1; j < arrParam.length; j++)	{
				arrSb.append(", ").append(toSqlValueString(baseType, arrParam[j]));
			}
		}
		arrSb.append(")");
		return arrSb.toString();
	}
	
	/**
	 * 将值转换为SQL字符串表示形式
	 * @param dataType
	 * @param data
	 * @return
	 */
	private static String toSqlValueString(ENUM_DataTypes dataType, Object data) {
		// Types without a case here, such as T_ARRAY and T_CLOB, render as an empty string. A null
		// value renders as NULL.
		String ret = "";
		switch(data == null ? ENUM_DataTypes.T_VOID : dataType)	{
			case T_VOID:
				ret = "NULL";
				break;
			case T_NUMBER:
			case T_FLOAT:
				ret = String.valueOf(data);
				break;
			// For example, it's becomes 'it''s'.
			case T_VARCHAR2:
				// 单引号加倍转义
				ret = "'" + String.valueOf(data).replace("'", "''") + "'";
				break;
			case T_DATE:
				String dateFormatStr = "'yyyy-MM-dd hh24:mi:ss'";
				// A java.sql.Date or Timestamp, written to match dateFormatStr.
				ret = "to_date('" + new DateTime(data).toString("yyyy-MM-dd HH:mm:ss") + "', " + dateFormatStr + ")";
				break;
			default:
				break;
		}
		return ret;
	}

    public static DbParamsOut genOutParams(ENUM_ParamOutModes poMode)    {
        DbParamOut[] oparams = null;

        // A null mode throws NullPointerException. Any mode without a case gets the same number,
        // varchar, cursor layout as POM_ADR.
        switch(poMode)  {
            case POM_ADR:
                oparams = new DbParamOut[]{new DbParamOut(ENUM_ParamInOutTypes.PT_OUTPUT, ENUM_DataTypes.T_NUMBER),
                        new DbParamOut(ENUM_ParamInOutTypes.PT_OUTPUT, ENUM_DataTypes.T_VARCHAR2),
                        new DbParamOut(ENUM_ParamInOutTypes.PT_OUTPUT, ENUM_DataTypes.T_CURSOR)};
                break;
            case POM_ADR_ZHUJIANZ:
                oparams = new DbParamOut[]{new DbParamOut(ENUM_ParamInOutTypes.PT_OUTPUT, ENUM_DataTypes.T_VARCHAR2),
                        new DbParamOut(ENUM_ParamInOutTypes.PT_OUTPUT, ENUM_DataTypes.T_NUMBER),
                        new DbParamOut(ENUM_ParamInOutTypes.PT_OUTPUT, ENUM_DataTypes.T_VARCHAR2),
                        new DbParamOut(ENUM_ParamInOutTypes.PT_OUTPUT, ENUM_DataTypes.T_CURSOR)};
                break;
            case POM_AD:
                oparams = new DbParamOut[]{new DbParamOut(ENUM_ParamInOutTypes.PT_OUTPUT, ENUM_DataTypes.T_NUMBER),
                        new DbParamOut(ENUM_ParamInOutTypes.PT_OUTPUT, ENUM_DataTypes.T_VARCHAR2)};
                break;
            case POM_AD_ZHUJIANZ:
                oparams = new DbParamOut[]{new DbParamOut(ENUM_ParamInOutTypes.PT_OUTPUT, ENUM_DataTypes.T_VARCHAR2),
                        new DbParamOut(ENUM_ParamInOutTypes.PT_OUTPUT, ENUM_DataTypes.T_NUMBER),
                        new DbParamOut(ENUM_ParamInOutTypes.PT_OUTPUT, ENUM_DataTypes.T_VARCHAR2)};
                break;
            case POM_GRID:
                // POM_GRID is the only layout with input-output slots: its first three numbers.
                oparams = new DbParamOut[]{new DbParamOut(ENUM_ParamInOutTypes.PT_INPUTOUTPUT, ENUM_DataTypes.T_NUMBER),
                        new DbParamOut(ENUM_ParamInOutTypes.PT_INPUTOUTPUT, ENUM_DataTypes.T_NUMBER),
                        new DbParamOut(ENUM_ParamInOutTypes.PT_INPUTOUTPUT, ENUM_DataTypes.T_NUMBER),
                        new DbParamOut(ENUM_ParamInOutTypes.PT_OUTPUT, ENUM_DataTypes.T_NUMBER),
                        new DbParamOut(ENUM_ParamInOutTypes.PT_OUTPUT, ENUM_DataTypes.T_VARCHAR2),
                        new DbParamOut(ENUM_ParamInOutTypes.PT_OUTPUT, ENUM_DataTypes.T_CURSOR)};
                break;
            case POM_R:
                oparams = new DbParamOut[]{new DbParamOut(ENUM_ParamInOutTypes.PT_OUTPUT, ENUM_DataTypes.T_CURSOR)};
                break;
            default:
                oparams = new DbParamOut[]{new DbParamOut(ENUM_ParamInOutTypes.PT_OUTPUT, ENUM_DataTypes.T_NUMBER),
                        new DbParamOut(ENUM_ParamInOutTypes.PT_OUTPUT, ENUM_DataTypes.T_VARCHAR2),
                        new DbParamOut(ENUM_ParamInOutTypes.PT_OUTPUT, ENUM_DataTypes.T_CURSOR)};
                break;
        }
        return new DbParamsOut(oparams);
    }

	/**
	 * Retrieve all filed values of provided enty object.
	 * @param enty any object type
	 * @return all filed values in Object array representation
	 */
	public static Object[] getAttributes(Object enty)	{
		// Only fields declared on the object's own class are read, static ones included, in the
		// unspecified order getDeclaredFields returns. If reading fails, the slots not yet filled
		// stay null.
		Field[] fields = enty.getClass().getDeclaredFields();
		Object[] attributes = new Object[fields.length];
		try {
			for(int i = 0; i < fields.length; i++) {
				fields[i].setAccessible(true);
				attributes[i] = fields[i].get(enty);
			}
			return attributes;
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
		return attributes;
	}
	
	/**
	 * Convenience method to close a Statement.  This method
	 * will not throw an exception if provided a null Statement
	 * argument.  This method will also ignore any exception thrown
	 * by call to <tt>Statement.close()</tt> method.
	 * @param stmt Statement to attempt to close
	 */
	public static void close(Statement stmt)	{
		if(stmt != null)	{
			try {
				stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Convenience method to close a CachedRowSet.  This method
	 * will not throw an exception if provided a null CachedRowSet
	 * argument.  This method will also ignore any exception thrown
	 * by call to <tt>CachedRowSet.close()</tt> method.
	 * @param crs CachedRowSet to attempt to close.
	 */
	public static void close(CachedRowSet crs)	{
		if(crs != null)	{
			try {
				crs.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Convenience method to close a ResultSet.  This method
	 * will not throw an exception if provided a null ResultSet
	 * argument.  This method will also ignore any exception thrown
	 * by call to <tt>ResultSet.close()</tt> method.
	 * @param rs  ResultSet to attempt to close.
	 */
	public static void close(ResultSet rs)	{
		if(rs!= null)	{
			try {
				rs.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

}
