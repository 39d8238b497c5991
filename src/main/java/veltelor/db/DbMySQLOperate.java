/*
 * Runs SQL statements and stored-procedure calls against a DataSource found by JNDI under the name
 * SysConfig supplies. Every public execute method calls open(false) first, returns null (queries,
 * procedures) or 0 (updates) when that fails, and closes the connection in its finally block, so
 * one connection serves one call. Procedure calls build a "{Call name(?,...)}" string, bind the
 * inputs, register outputs from DbParamsOut descriptors made by DalUtils, execute, and read the
 * outputs into an Object array whose error form is {-1, message, ""}. Queries copy their rows into
 * a CachedRowSet so they stay readable after the connection closes.
 */
package veltelor.db;

import com.sun.rowset.CachedRowSetImpl;

import veltelor.conf.SysConfig;
import veltelor.enums.ENUM_DataTypes;
import veltelor.enums.ENUM_ParamOutModes;
import veltelor.log.LoggerDal;
import veltelor.util.DalUtils;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.List;

import javax.naming.Context;
import javax.sql.DataSource;
import javax.sql.rowset.CachedRowSet;

/**
 * 数据库访问对象.java
 *
 */
public class DbMySQLOperate
{

	protected Context ctx = null; 
	protected DataSource ds = null;
	/**
	 * Copied from SysConfig by the constructor; open looks the DataSource up under this name.
	 */
	protected String dataSourceJNDI_MYSQL = "";
	/**
	 * Only set when open creates a new connection; reusing a live one changes the connection's
	 * mode but not this field.
	 */
	protected boolean autoCommit = false;
	protected Connection conn = null;
	
	static{
		// Instantiating SysConfig forces its static initialiser to run, so its fields are loaded
		// before the constructor reads them.
		new SysConfig();
	}
	
	public DbMySQLOperate()
	{
		super();
		this.dataSourceJNDI_MYSQL = SysConfig.dataSourceJNDI_MYSQL;
	}
	
	/**
	 * Reuses a live connection by only changing its auto-commit mode. Otherwise it looks the
	 * DataSource up through the context from SysiniCtx, opens a connection and records the mode.
	 * Returns false when any step throws, after closing whatever conn holds.
	 */
	public boolean open(boolean bAutoCommit)
	{
		boolean result = false;
		if(isConnected())
		{
			try
			{
				this.conn.setAutoCommit(bAutoCommit);
				result = true;
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
		else
		{
			try
			{
				ctx = SysiniCtx.getInitialContext();
				this.ds = (DataSource) ctx.lookup(this.dataSourceJNDI_MYSQL);
				this.conn = this.ds.getConnection();
				this.conn.setAutoCommit(bAutoCommit);
				this.autoCommit = bAutoCommit;
				result = true;
			}
			catch(Exception ex)
			{
				this.closeConnection();
				ex.printStackTrace();
			}
		}
		return result;
	}
	
	public boolean isAutoCommit()
	{
		return autoCommit;
	}


	public void setAutoCommit(boolean autoCommit)
	{
		this.autoCommit = autoCommit;
	}


	public boolean isConnected()
	{
		boolean connected = conn != null;
		if (connected)
			try
			{
				// If isClosed throws, the exception is printed and the connection is still
				// reported as connected.
				connected = !conn.isClosed();
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
		return connected;
	}
	
	public Connection getConnection()
	{
		return this.conn;
	}

	/**
	 * Closes but keeps the reference, so isConnected falls back on isClosed and the next open
	 * creates a fresh connection.
	 */
	public void closeConnection()
	{
		try
		{
			if(conn != null)
			{
				conn.close();
			}
		}
		catch(SQLException ex)
		{
			ex.printStackTrace();
		}
	}
	
	//存储过程/函数执行(用于增、删、改)，输入参数取自实体对象的字段
	public Object[] executeProcdure(String spname, Object enty, ENUM_ParamOutModes poMode)
	{
		// Each declared field of enty is one input. Returns null when no connection opens, and
		// {-1, message, ""} on an SQLException from preparing, executing or reading outputs.
		Object[] ret = null;
		//判断数据库链接是否有效
		if(this.open(false))
		{
			
			//根据存储过程/函数输出参数类型产生输出参数描述
			DbParamsOut op = DalUtils.genOutParams(poMode);
			
			//填充输入参数
			int attributeNum = enty.getClass().getDeclaredFields().length; //获取变量数目
			
			CallableStatement ctmt = null;
			
			//产生执行存储过程/函数的sql
			String procSQL = genInvProcSQL(spname, attributeNum, op.getPonumber());
			System.out.println("ProcSQL::"+procSQL);
			try {
				// Outputs are registered and read starting after position attributeNum -
				// getpionumber(). For example, 3 fields with getpionumber() 1 put the first output
				// at index 3, which is also the last input's position.
				ctmt = this.conn.prepareCall(procSQL, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				ctmt.setQueryTimeout(0);
				
				//设置输入参数			
				setInputParams(ctmt, enty);
				//注册输出参数
				regOutputParams(ctmt, attributeNum-op.getpionumber(), op);
				ctmt.execute();
				//提取输出参数
				ret = getOutputParams(ctmt, attributeNum-op.getpionumber(), op);
			}
			catch(SQLException ex){
				// Only SQLException is caught here; the array overloads catch any Exception.
				LoggerDal.logError(spname, "", ex.getMessage());
				ret = new Object[]{-1,ex.getMessage(),""};
				ex.printStackTrace();
			}
			finally{
				DalUtils.close(ctmt);
				this.closeConnection();
			}
		}
		return ret;
	}

	//存储过程/函数执行(用于增、删、改)
	//出错时返回 {-1, 错误信息, ""}
	public Object[] executeProcdure(String spname, Object[] inParams, ENUM_ParamOutModes poMode)
	{
		// A null inParams throws at inParams.length outside the try, so it propagates instead of
		// becoming the error form.
		Object[] ret = null;
		//判断数据库链接是否有效
		if(this.open(false))
		{
			
			//根据存储过程/函数输出参数类型产生输出参数描述
			DbParamsOut op = DalUtils.genOutParams(poMode);
			
			CallableStatement ctmt = null;
		
			//产生执行存储过程/函数的sql
			String procSQL = genInvProcSQL(spname, inParams.length, op.getPonumber());
			System.out.println("procSQL="+procSQL);
			try {
				ctmt = this.conn.prepareCall(procSQL, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				ctmt.setQueryTimeout(0);
				
				//设置输入参数			
				setInputParams(ctmt, inParams);
				//注册输出参数
				regOutputParams(ctmt, inParams.length-op.getpionumber(), op);
				ctmt.execute();
				//提取输出参数
				ret = getOutputParams(ctmt, inParams.length-op.getpionumber(), op);
			}
			catch(Exception ex){
				LoggerDal.logError(spname, "", ex.getMessage());
				ret = new Object[]{-1,ex.getMessage(),""};
				ex.printStackTrace();
			}
			finally{
				DalUtils.close(ctmt);
				this.closeConnection();
			}
		}
		return ret;
	}
	
	//存储过程/函数执行，输入参数可含数组(表类型)参数
	public Object[] executeProcdure(String spname,Object[] inParams,CustTypeNames[] arrTypes,ENUM_ParamOutModes poMode)
	{
		Object[] ret = null;
		//判断数据库链接是否有效
		if(this.open(false))
		{
			//根据存储过程/函数输出参数类型产生输出参数描述
			DbParamsOut op = DalUtils.genOutParams(poMode);
			//填充输入参数
			int attributeNum = 0; //获取以?绑定的(非数组)输入参数数目
			// Array inputs are written into the SQL text, not bound, so only null or non-array
			// values count toward the ? positions that precede the outputs.
			for(Object inParam : inParams) if(inParam == null || !inParam.getClass().isArray()) attributeNum++;
			//产生执行存储过程/函数的sql
			String procSQL = this.genInvProcSQLWithArray(spname, inParams, arrTypes, op.getPonumber());
			System.out.println("ProcSQL::"+procSQL);
			CallableStatement ctmt = null;
			try {
				ctmt = this.conn.prepareCall(procSQL, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				ctmt.setQueryTimeout(0);
				
				//设置输入参数			
				this.setInputParamsWithArray(ctmt, inParams);
				//注册输出参数
				this.regOutputParams(ctmt, attributeNum-op.getpionumber(), op);
				ctmt.execute();
				//提取输出参数
				ret = this.getOutputParams(ctmt, attributeNum-op.getpionumber(), op);
			}
			catch(Exception ex){
				LoggerDal.logError(spname, "", ex.getMessage());
				ret = new Object[]{-1,ex.getMessage(),""};
				ex.printStackTrace();
			}
			finally{
				try
				{
					if(ctmt!=null)
					ctmt.close();
					this.closeConnection();
				}
				catch(SQLException ex)
				{
					ex.printStackTrace();
				}
			}
		}
		return ret;
	}
		
	public CachedRowSet exeQuery(String strSQL)
	{
		Statement stmt = null;
		ResultSet rs = null;
		CachedRowSet crs = null;
		//判断数据库链接是否有效
		if(this.open(false))
		{
			try 
			{
				// Created before executing, so a failed query returns an unpopulated row set; null
				// means the connection could not be opened.
				crs = new CachedRowSetImpl();
				stmt = this.conn.createStatement();
				stmt.setQueryTimeout(0);
				
				System.out.println("exeQuery:"+strSQL);
				rs = stmt.executeQuery(strSQL);
				rs = stmt.getResultSet();
				// populate copies every row into memory, which keeps the result usable after the
				// finally block closes the statement and connection.
				crs.populate(rs);
				
			} 
			catch (SQLException ex)
			{
				//导出所有参数到log
				StackTraceElement[] stes = new Throwable().getStackTrace();
				
				// stes[0] is this method's own frame, so the log key is the method name followed
				// by the SQL text.
				LoggerDal.logError(stes[0].getMethodName()+":"+strSQL, "", ex.getMessage());
				ex.printStackTrace();
			}
			finally
			{
				//清理资源
				DalUtils.close(stmt);
				DalUtils.close(rs);
				this.closeConnection();
			}
		}

		return crs;
	}
	
	public CachedRowSet exeQuery(String strSQL,List<Object> parameters)
	{
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		CachedRowSet crs = null;
		//判断数据库链接是否有效
		if(this.open(false))
		{
			try 
			{
				crs = new CachedRowSetImpl();
				pstmt = this.conn.prepareStatement(strSQL);
				// JDBC positions are 1-based, so list element i binds to placeholder i+1; null
				// values are bound with Types.NULL.
				for(int i=0;i<parameters.size();i++)
	            {
	            	if(parameters.get(i) != null)
	            		pstmt.setObject(i+1, parameters.get(i));
	            	else
	            		pstmt.setNull(i+1, Types.NULL);
	            }
				pstmt.setQueryTimeout(0);
				
				System.out.println("exeQuery:"+strSQL);
				rs = pstmt.executeQuery();
				rs = pstmt.getResultSet();
				crs.populate(rs);
				
			} 
			catch (SQLException ex)
			{
				//导出所有参数到log
				StackTraceElement[] stes = new Throwable().getStackTrace();
				
				LoggerDal.logError(stes[0].getMethodName()+":"+strSQL, "", ex.getMessage());
				ex.printStackTrace();
			}
			finally
			{
				//清理资源
				DalUtils.close(pstmt);
				DalUtils.close(rs);
				this.closeConnection();
			}
		}

		return crs;
	}
	
	public int exeUpdate(String strSQL)
	{
		Statement stmt = null;
		int updateRecords = 0;
		//判断数据库链接是否有效
		if(this.open(false))
		{
			try 
			{
				stmt = this.conn.createStatement();
				stmt.setQueryTimeout(0);
				
				System.out.println("exeUpdate:"+strSQL);
				updateRecords = stmt.executeUpdate(strSQL);
				// open(false) turned auto-commit off, so the update is committed here. On an
				// SQLException nothing is committed and 0 is returned.
				this.conn.commit();
			} 
			catch (SQLException ex)
			{
				//导出所有参数到log
				StackTraceElement[] stes = new Throwable().getStackTrace();
				
				LoggerDal.logError(stes[0].getMethodName()+":"+strSQL, "", ex.getMessage());
				ex.printStackTrace();
			}
			finally
			{
				
				//清理资源
				DalUtils.close(stmt);
				this.closeConnection();
			}
		}

		return updateRecords;
	}
	
	public int exeUpdate(String strSQL,List<Object> parameters)
	{
		PreparedStatement pstmt = null;
		int updateRecords = 0;
		//判断数据库链接是否有效
		if(this.open(false))
		{
			try 
			{
				pstmt = this.conn.prepareStatement(strSQL);
				// Binding follows the same 1-based rule as the parameterised exeQuery; the count
				// stays 0 when opening or executing fails.
				for(int i=0;i<parameters.size();i++)
	            {
	            	if(parameters.get(i) != null)
	            		pstmt.setObject(i+1, parameters.get(i));
	            	else
	            		pstmt.setNull(i+1, Types.NULL);
	            }
				pstmt.setQueryTimeout(0);
				
				System.out.println("exeUpdate:"+strSQL);
				updateRecords = pstmt.executeUpdate(); 
				this.conn.commit();
			} 
			catch (SQLException ex)
			{
				//导出所有参数到log
				StackTraceElement[] stes = new Throwable().getStackTrace();
				
				LoggerDal.logError(stes[0].getMethodName()+":"+strSQL, "", ex.getMessage());
				ex.printStackTrace();
			}
			finally
			{
				
				//清理资源
				DalUtils.close(pstmt);
				this.closeConnection();
			}
		}

		return updateRecords;
	}

	/**
	 * 产生执行存储过程的sql
	 * @param procName 存储过程名
	 * @param inParamsNum 输入参数的数目
	 * @param outParamsNum 输出参数的数目
	 */
	private String genInvProcSQL(String procName,int inParamsNum,int outParamsNum)
	{
		// Emits one ? per input and output, with no comma before the first. ("p", 2, 1) gives
		// "{Call p(?,?,?)}", and ("p", 0, 0) gives "{Call p()}".
		StringBuffer procSQL= new StringBuffer();
		int paramsNum = inParamsNum + outParamsNum;
		procSQL.append("{Call ").append(procName).append("(").append(paramsNum>0?"?":"");
		
		for(int i=1;i<paramsNum;i++)
		{
			procSQL.append(",?");
		}		
		
		procSQL.append(")}");
		
		return procSQL.toString();
	}
	
	/**
	 * Each array input is replaced by text from DalUtils.getArrayParamString and consumes the next
	 * arrTypeNames entry. arrTypeNames therefore needs one entry per array input, in order, and
	 * arrays must be Object[] to pass the cast. Null and non-array inputs become ?.
	 */
	private String genInvProcSQLWithArray(String procName,Object[] inParams,CustTypeNames[] arrTypeNames,int outParamsNum)
	{
		StringBuffer procSQL= new StringBuffer();
		int paramsNum = inParams.length + outParamsNum;
		procSQL.append("{Call ").append(procName).append("(");
				
		if(inParams.length>0)
		{
			int i = 0,j = 0;
			// The first input is handled apart only so that no leading comma is written.
			if(inParams[i] != null && inParams[i].getClass().isArray())//存储过程输入参数为表
			{	
				Object elemObj = inParams[i];
				if(elemObj!=null && elemObj.getClass().isArray())//抽取子元素
				{
					procSQL.append(DalUtils.getArrayParamString((Object[])elemObj,arrTypeNames[j++]));	
				}
				else//表中无子表	
				{
					procSQL.append(DalUtils.getArrayParamString((Object[])elemObj,arrTypeNames[j++].typeName));		
				}		
				
			}
			else
			{
				procSQL.append("?");
			}
			for(i=1;i<inParams.length;i++)
			{
				if(inParams[i] != null && inParams[i].getClass().isArray())
				{
					Object elemObj = inParams[i];
					if(elemObj!=null && elemObj.getClass().isArray())//抽取子元素
					{
						procSQL.append(",").append(DalUtils.getArrayParamString((Object[])elemObj,arrTypeNames[j++]));	
					}
					else//表中无子表	
					{
						procSQL.append(",").append(DalUtils.getArrayParamString((Object[])elemObj,arrTypeNames[j++].typeName));			
					}		
				}
				else
				{
					procSQL.append(",?");
				}
			}
			
			// i equals inParams.length here, so this loop appends outParamsNum placeholders.
			// Inputs {5, array, "x"} with 2 outputs give "{Call p(?,<array text>,?,?,?)}".
			for(int k=i;k<paramsNum;k++)
			{
				procSQL.append(",?");
			}		
		}
		else//无输入参数时与不含数组参数的调用相同
		{
			return this.genInvProcSQL(procName, 0, outParamsNum);
		}
		procSQL.append(")}");			
		return procSQL.toString();
	}
	
    /**
     * 设置输入变量
     * @param ctmt
     */
	private void setInputParams(CallableStatement ctmt,Object enty) 
	{	
		//获取参数列表		
		Field[] fields = enty.getClass().getDeclaredFields();	
		
        //设置临时设置类成员的可访问性
		AccessibleObject.setAccessible(fields,true);
		
		// Every declared field, static or private, takes a slot in getDeclaredFields order, and
		// that order has to match the procedure's parameter order.
		int paramsNum = fields.length;
		
		try 
		{
			// paramIndex starts at 1 and advances once per field. Errors are logged and swallowed,
			// so the call still executes with whatever was bound so far.
			for(int i=0,paramIndex=i+1;i<paramsNum;i++)
			{
				Object value = fields[i].get(enty);
				if(value!= null)
				{
					ctmt.setObject(paramIndex++, value);
				}
				else
				{
					ctmt.setNull(paramIndex++, Types.NULL);
				}
			}
		} 
		catch (IllegalAccessException e) 
		{
			//导出所有参数到log
			StackTraceElement[] stes = new Throwable().getStackTrace();		
			LoggerDal.logError(stes[0].getMethodName(), "", e.getMessage());
			
			e.printStackTrace();
		}
		catch(NumberFormatException e)
		{
			//导出所有参数到log
			StackTraceElement[] stes = new Throwable().getStackTrace();		
			LoggerDal.logError(stes[0].getMethodName(), "", e.getMessage());
			
			e.printStackTrace();
		}
		catch(SQLException e)
		{
			//导出所有参数到log
			StackTraceElement[] stes = new Throwable().getStackTrace();		
			LoggerDal.logError(stes[0].getMethodName(), "", e.getMessage());
			
			e.printStackTrace();
		}
	}
	
	private void setInputParams(CallableStatement ctmt,Object[] params)
	{			
		int paramsNum = params.length;
		
		try 
		{
			for(int i=0,paramIndex=i+1;i<paramsNum;i++)
			{
				if(params[i] != null)
				{
					ctmt.setObject(paramIndex++, params[i]);
				}
				else
				{
					ctmt.setNull(paramIndex++, Types.NULL);
				}				
			}
		} 
		catch(NumberFormatException e)
		{
			//导出所有参数到log
			StackTraceElement[] stes = new Throwable().getStackTrace();		
			LoggerDal.logError(stes[0].getMethodName(), "", e.getMessage());
			
			e.printStackTrace();
		}
		catch(SQLException e)
		{
			//导出所有参数到log
			StackTraceElement[] stes = new Throwable().getStackTrace();		
			LoggerDal.logError(stes[0].getMethodName(), "", e.getMessage());
			
			e.printStackTrace();
		}
	}
	
	private void setInputParamsWithArray(CallableStatement ctmt,Object[] params)
	{			
		int paramsNum = params.length;
		
		try 
		{
			// paramIndex advances only for values actually bound, so a skipped array keeps later
			// indexes aligned with the placeholders genInvProcSQLWithArray emitted.
			for(int i=0,paramIndex=i+1;i<paramsNum;i++)
			{
				if(params[i] != null)
				{
					if(!params[i].getClass().isArray())//参数为表型的据单独处理，这里忽略
					{					
						ctmt.setObject(paramIndex++, params[i]);
					}
				}
				else
				{
					ctmt.setNull(paramIndex++, Types.NULL);
				}				
			}
		} 		 
		catch(NumberFormatException e)
		{
			//导出所有参数到log
			StackTraceElement[] stes = new Throwable().getStackTrace();		
			LoggerDal.logError(stes[0].getMethodName(), "", e.getMessage());
			
			e.printStackTrace();
		}
		catch(SQLException e)
		{
			//导出所有参数到log
			StackTraceElement[] stes = new Throwable().getStackTrace();		
			LoggerDal.logError(stes[0].getMethodName(), "", e.getMessage());
			
			e.printStackTrace();
		}
	}
	/**
	 * 注册参数为输出参数
	 * @param ctmt 存储过程调用元素
	 * @param inParamNum 变量的数目
	 * @param ops 输出参数描述
	 */
	private void regOutputParams(CallableStatement ctmt,int inParamNum,DbParamsOut ops)
	{
		try 
		{
			// Output positions start right after inParamNum, one per descriptor in
			// ops.getParams().
			for(int i=0,j=inParamNum+1;i<ops.getParams().length;i++,j++)
			{
				switch(ops.getParams()[i].dataType)
				{
					// NUMBER outputs are read as INTEGER; any type without a case here, such as
					// T_CURSOR, is left unregistered.
					case T_NUMBER:
						ctmt.registerOutParameter(j, Types.INTEGER);
						break;
					case T_FLOAT:
						ctmt.registerOutParameter(j, Types.FLOAT);
						break;
					case T_VARCHAR2:
						ctmt.registerOutParameter(j, Types.VARCHAR);
						break;
					case T_DATE:
						ctmt.registerOutParameter(j, Types.DATE);
						break;
					case T_CLOB:
						ctmt.registerOutParameter(j, Types.CLOB);
						break;
					case T_BLOB:
						ctmt.registerOutParameter(j, Types.BLOB);
						break;
					default:
						break;
				}
				
			}			
		} 
		catch (SQLException e)
		{
			//导出所有参数到log
			StackTraceElement[] stes = new Throwable().getStackTrace();		
			LoggerDal.logError(stes[0].getMethodName(), "", e.getMessage());
			
			e.printStackTrace();
		}
	}
	
	//提取输入输出参数
	private Object[] getOutputParams(CallableStatement ctmt,int inParamNum,DbParamsOut paramsout)
	{
		// One slot per output descriptor, filled in order from position inParamNum+1.
		Object[] ret = new Object[paramsout.getParams().length];
		int paramsNum = inParamNum + paramsout.getParams().length;
		try 
		{
			for(int i=inParamNum+1,j=0;i<=paramsNum;i++,j++)
			{
				// Cursor outputs are taken from the statement's current result set rather than
				// from parameter i, then copied into a CachedRowSet; if populate fails the slot
				// stays null.
				if(paramsout.getParams()[j].dataType == ENUM_DataTypes.T_CURSOR)//游标类型取结果集
				{
					CachedRowSet crs = new CachedRowSetImpl();
					ResultSet rs = ctmt.getResultSet();
					try
					{
						crs.populate(rs);
						ret[j] = crs;
					}
					catch(SQLException e)
					{
						e.printStackTrace();
					}
					finally
					{
						DalUtils.close(rs);
					}
				}
				else
					ret[j] = ctmt.getObject(i);
			}
		} 
		catch(NumberFormatException e)
		{
			//导出所有参数到log
			StackTraceElement[] stes = new Throwable().getStackTrace();		
			LoggerDal.logError(stes[0].getMethodName(), "", e.getMessage());
			
			e.printStackTrace();
		}
		catch(SQLException e)
		{
			//导出所有参数到log
			StackTraceElement[] stes = new Throwable().getStackTrace();		
			LoggerDal.logError(stes[0].getMethodName(), "", e.getMessage());
			// An SQLException discards outputs already read and returns the callers' {-1, message,
			// ""} form; a NumberFormatException keeps the partly filled array.
			ret = new Object[]{-1,e.getMessage(),""};
			
			e.printStackTrace();
		}
		
		return ret;
	}
}
