/*
 * Log4j JDBC appender that writes buffered events whose messages are LogMessage objects into a
 * database reached through one shared LogDbOperate. flushBuffer builds a single parameterised
 * insert from the first event's message through genInsertSQL and prepares it once on one
 * connection. It then calls saveLogEvent for each buffered event, which binds that event's set
 * fields in the same order as the insert's columns. Handled events are removed from the buffer,
 * and the connection is then committed and closed.
 */
package veltelor.log;

import veltelor.enums.ENUM_DataTypes;
import veltelor.util.DalUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.jdbc.JDBCAppender;
import org.apache.log4j.spi.LoggingEvent;

public class LogDbAppender extends JDBCAppender {
	/**
	 * Static, so every appender instance shares this one LogDbOperate and its data source.
	 */
	protected static LogDbOperate logdbo = new LogDbOperate();
	
	@Override
	protected Connection getConnection() throws SQLException {
		return logdbo.getConnection();
	}
	
	/**
	 * Writes the events from the buffer into the database using a single
	 * PreparedStatement from a single connection.
	 */
	public void flushBuffer() {
		removes.ensureCapacity(buffer.size());
		
		Iterator i = buffer.iterator();
		Connection con = null;
		PreparedStatement ppst = null;
		
		// An empty buffer does nothing: no SQL is built and no connection is opened.
		if(i.hasNext()) {
			LoggingEvent logEvent = (LoggingEvent)i.next();
			LogMessage logmsg = (LogMessage)logEvent.getMessage();
			// The insert text comes only from the first event, so every buffered event must set
			// the same fields for the same table for the columns and placeholders to line up.
			String insertSql = genInsertSQL(logmsg);
			List<Object> flushedEvents = new LinkedList<>();
			
			// If open returns false, nothing is written and every event stays in the buffer for
			// the next flush.
			if(logdbo.open(false)) {
				try {
					con = logdbo.getConnection();
					ppst = con.prepareStatement(insertSql);
					while(logEvent != null) {
						// saveLogEvent catches its own exceptions, so an event whose insert failed
						// is still added to flushedEvents and removed from the buffer.
						saveLogEvent(ppst, logEvent);
						flushedEvents.add(logEvent);
						if(i.hasNext()) logEvent = (LoggingEvent)i.next();
						else logEvent = null;
					}
					//去除已成功处理的LoggingEvent
					buffer.removeAll(flushedEvents);
				}
				catch(SQLException e) {
					// Only getConnection or prepareStatement can throw here. Because removeAll
					// comes after the loop, the buffer keeps all its events, and logEvent is still
					// the first event.
					System.out.println("Error logEvent:" + logEvent);
					e.printStackTrace();
				}
			}
			// Runs whether or not the writes succeeded. The commit is issued once, after the
			// statement is closed, covering every row of this flush.
			try {
				if(ppst != null) ppst.close();
				if(con != null) {
					con.commit();
					con.close();
				}
			}
			catch(SQLException e) {
				e.printStackTrace();
				// A failure while closing or committing hands the connection back to logdbo
				// through closeConnection.
				logdbo.closeConnection();
			}
		}
	}
	
	/**
	 * Builds "insert into TABLE(COL, ...) values (?, ...)" from only the pairs whose hasset() is
	 * true, in getData order. For example, if only SYS_ID and STATUS report hasset(), it gives
	 * "insert into LOG_EMDB(SYS_ID, STATUS) values (?, ?)".
	 */
	private static String genInsertSQL(LogMessage logmsg) {
		List<NameValPair> data = logmsg.getData();
		StringBuffer sqlBuffer = new StringBuffer("insert into " + logmsg.getTableName() + "(");
		StringBuffer valPartBuffer = new StringBuffer(" values (");
		if(data.size() > 0) {
			for (int i = 0;i < data.size();i++) {
				if (data.get(i).hasset()) { // 只有被设置过的属性才保存到数据库
					// The first "?" can never be at index 0, because the buffer starts with "
					// values (". A separator is therefore added only once a column has already
					// been written.
					if (valPartBuffer.indexOf("?") > 0) { // 已写过字段才加分隔符
						sqlBuffer.append(", ");
						valPartBuffer.append(", ");
					}
					sqlBuffer.append(data.get(i).getName());
					valPartBuffer.append("?");
				}
			}
		}
		// With no set fields the result is "insert into T() values ()".
		sqlBuffer.append(")");
		valPartBuffer.append(")");
		sqlBuffer.append(valPartBuffer);
		return sqlBuffer.toString();
	}
	
	/**
	 * Binds one event's set fields to placeholders 1..n in the same getData order genInsertSQL
	 * used, then runs the insert. Any exception is printed and swallowed, so flushBuffer cannot
	 * tell that a row failed.
	 */
	private void saveLogEvent(PreparedStatement ppst, LoggingEvent logEvent) {
		LogMessage logmsg = (LogMessage)logEvent.getMessage();
		// 取参数
		try{
			List<NameValPair> data = logmsg.getData();
			int c = 1; // sql语句里面的第一个占位符?从1开始算起
			for(int i = 0;i < data.size();i++){
				if (data.get(i).hasset()) {
					// 根据值判断数据类型
					ENUM_DataTypes dataType = DalUtils.getDataTypeByValue(data.get(i).getValue());
					
					// A non-null value gets the setter matching the type DalUtils infers from it,
					// and unmatched types fall back to setObject.
					if(data.get(i).getValue() != null){ // 有赋值
						switch(dataType){
							case T_NUMBER:
								// The value's text is parsed, so for T_NUMBER it must read as a
								// whole number within long range.
								ppst.setLong(c, Long.valueOf(data.get(i).getValue().toString()));
								break;
							case T_FLOAT:
								ppst.setDouble(c, Double.valueOf(data.get(i).getValue().toString()));
								break;
							case T_VARCHAR2:
								ppst.setString(c, data.get(i).getValue().toString());
								break;
							case T_DATE:
								ppst.setTimestamp(c, (Timestamp)data.get(i).getValue());
								break;
							default:	// Unknown type
								ppst.setObject(c, data.get(i).getValue());
								break;
						}
					}
					else{ // null
						// A null value is bound as SQL NULL, using the java.sql type code that
						// DalUtils maps from the inferred type.
						int sqlType = DalUtils.getDataType(dataType);
						ppst.setNull(c, sqlType);
					}
					// c advances only for set fields, which keeps it in step with the placeholders
					// genInsertSQL wrote.
					c++; // 占位符序号加一
				}
			}
			
			ppst.executeUpdate();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
}
