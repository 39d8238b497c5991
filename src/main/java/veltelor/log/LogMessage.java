/*
 * Holds the fields of one log record and turns them into an ordered list of column/value pairs
 * that LogDbAppender writes. getData rebuilds that list on every call, always with twelve entries
 * in a fixed column order. A non-null field becomes a pair with its value and a null field becomes
 * a name-only pair, and the appender keeps only pairs whose hasset() is true. Each plain setter
 * has a _With_Time twin that also stamps op_time with the current time. tableName picks the target
 * table for the insert rather than a column, and it defaults to LOG_EMDB.
 */
package veltelor.log;

import veltelor.enums.ENUM_LogStatus;

import java.sql.Timestamp;
import java.util.LinkedList;
import java.util.List;

public class LogMessage {
	/**
	 * Column names emitted by getData. genInsertSQL writes them into the insert as they are, so
	 * they must match the log table's columns.
	 */
	public static final String ATTR_NAME_SYS_ID = "SYS_ID";
	public static final String ATTR_NAME_VERSION = "VERSION";
	public static final String ATTR_NAME_CLIENT_IP = "CLIENT_IP";
	public static final String ATTR_NAME_OP_TIME = "OP_TIME";
	public static final String ATTR_NAME_REQUEST_PATH = "REQUEST_PATH";
	public static final String ATTR_NAME_FLAG = "FLAG";
	public static final String ATTR_NAME_METHOD = "METHOD";
	public static final String ATTR_NAME_PARAMETERS = "PARAMETERS";
	public static final String ATTR_NAME_SERVER_TYPE = "SERVER_TYPE";
	public static final String ATTR_NAME_REQUEST_ID = "REQUEST_ID";
	public static final String ATTR_NAME_STATUS = "STATUS";
	public static final String ATTR_NAME_REMARK = "REMARK";
	
	/**
	 * Record fields, one per column constant above; each stays null until set, except server_type.
	 */
	private String sys_ID;
	private String version;
	private String client_ip;
	private Timestamp op_time;
	private String request_path;
	private String flag;
	private String method;
	private String parameters;
	/**
	 * Defaults to Java, so getData gives SERVER_TYPE a value unless it is set to null.
	 */
	private String server_type = "Java";
	private String request_ID;
	/**
	 * Kept as the enum. getData writes its getName() text such as ENTER, while toString prints the
	 * constant name such as LOG_STATUS_ENTER.
	 */
	private ENUM_LogStatus status;
	private String remark;
	/**
	 * Used by genInsertSQL as the insert's table. It is not part of getData and is not copied by
	 * clone.
	 */
	private String tableName = "LOG_EMDB";
	
	/**
	 * Replaced on every getData call, so it holds only the most recently returned list.
	 */
	private List<NameValPair> data;
	
	/**
	 * Leaves every record field except server_type null, so getData yields name-only pairs for
	 * them until they are set.
	 */
	public LogMessage() {
		
	}
	
	/**
	 * Leaves status and remark null, so getData emits name-only STATUS and REMARK pairs.
	 */
	public LogMessage(String sys_ID, String version, String client_ip, Timestamp op_time,
			String request_path,String flag, String method, String parameters, String request_ID) {
		this.setSys_ID(sys_ID);
		this.setVersion(version);
		this.setClient_ip(client_ip);
		this.setOp_time(op_time);
		this.setRequest_path(request_path);
		this.setFlag(flag);
		this.setMethod(method);
		this.setParameters(parameters);
		this.setRequest_ID(request_ID);
	}
	
	/**
	 * status is assigned directly because there is no general status setter. This constructor is
	 * the only way to give a message LOG_STATUS_WARN.
	 */
	public LogMessage(String sys_ID, String version, String client_ip, Timestamp op_time,
			String request_path,String flag, String method, String parameters, String request_ID,
			ENUM_LogStatus status, String remark) {
		this.setSys_ID(sys_ID);
		this.setVersion(version);
		this.setClient_ip(client_ip);
		this.setOp_time(op_time);
		this.setRequest_path(request_path);
		this.setFlag(flag);
		this.setMethod(method);
		this.setParameters(parameters);
		this.setRequest_ID(request_ID);
		this.status = status;
		this.setRemark(remark);
	}

	public String getSys_ID() {
		return sys_ID;
	}

	public void setSys_ID(String sys_ID) {
		this.sys_ID = sys_ID;
	}

	/**
	 * Each _With_Time setter stores its value and then replaces op_time with the current time, so
	 * op_time records the moment of the last such call.
	 */
	public void setSys_ID_With_Time(String sys_ID) {
		this.sys_ID = sys_ID;
		
		this.op_time = new Timestamp(System.currentTimeMillis()); // 更新时间
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setVersion_With_Time(String version) {
		this.version = version;
		
		this.op_time = new Timestamp(System.currentTimeMillis()); // 更新时间
	}

	public String getClient_ip() {
		return client_ip;
	}

	public void setClient_ip(String client_ip) {
		this.client_ip = client_ip;
	}

	public void setClient_ip_With_Time(String client_ip) {
		this.client_ip = client_ip;
		
		this.op_time = new Timestamp(System.currentTimeMillis()); // 更新时间
	}

	public Timestamp getOp_time() {
		return op_time;
	}

	public void setOp_time(Timestamp op_time) {
		this.op_time = op_time;
	}

	public void setOp_time_With_Time(Timestamp op_time) { // 传入的时间会被当前时间覆盖
		this.op_time = op_time;
		
		this.op_time = new Timestamp(System.currentTimeMillis()); // 更新时间
	}

	public String getRequest_path() {
		return request_path;
	}

	public void setRequest_path(String request_path) {
		this.request_path = request_path;
	}

	public void setRequest_path_With_Time(String request_path) {
		this.request_path = request_path;
		
		this.op_time = new Timestamp(System.currentTimeMillis()); // 更新时间
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setFlag_With_Time(String flag) {
		this.flag = flag;
		
		this.op_time = new Timestamp(System.currentTimeMillis()); // 更新时间
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public void setMethod_With_Time(String method) {
		this.method = method;
		
		this.op_time = new Timestamp(System.currentTimeMillis()); // 更新时间
	}

	public String getParameters() {
		return parameters;
	}

	public void setParameters(String parameters) {
		this.parameters = parameters;
	}

	public void setParameters_With_Time(String parameters) {
		this.parameters = parameters;
		
		this.op_time = new Timestamp(System.currentTimeMillis()); // 更新时间
	}

	public String getServer_type() {
		return server_type;
	}

	public void setServer_type(String server_type) {
		this.server_type = server_type;
	}

	public void setServer_type_With_Time(String server_type) {
		this.server_type = server_type;
		
		this.op_time = new Timestamp(System.currentTimeMillis()); // 更新时间
	}

	public String getRequest_ID() {
		return request_ID;
	}

	public void setRequest_ID(String request_ID) {
		this.request_ID = request_ID;
	}

	public void setRequest_ID_With_Time(String request_ID) {
		this.request_ID = request_ID;
		
		this.op_time = new Timestamp(System.currentTimeMillis()); // 更新时间
	}

	public ENUM_LogStatus getStatus() {
		return status;
	}
	
	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setRemark_With_Time(String remark) {
		this.remark = remark;
		
		this.op_time = new Timestamp(System.currentTimeMillis()); // 更新时间
	}

	/**
	 * setEnter, setExit, setError and setInfo each pick one fixed status and leave op_time alone;
	 * their _With_Time twins also refresh it.
	 */
	public void setEnter() {
		this.status = ENUM_LogStatus.LOG_STATUS_ENTER;
	}
	
	public void setEnter_With_Time() {
		this.status = ENUM_LogStatus.LOG_STATUS_ENTER;
		
		this.op_time = new Timestamp(System.currentTimeMillis()); // 更新时间
	}

	public void setExit() {
		this.status = ENUM_LogStatus.LOG_STATUS_EXIT;
	}
	
	public void setExit_With_Time() {
		this.status = ENUM_LogStatus.LOG_STATUS_EXIT;
		
		this.op_time = new Timestamp(System.currentTimeMillis()); // 更新时间
	}

	public void setError() {
		this.status = ENUM_LogStatus.LOG_STATUS_ERROR;
	}
	
	public void setError_With_Time() {
		this.status = ENUM_LogStatus.LOG_STATUS_ERROR;
		
		this.op_time = new Timestamp(System.currentTimeMillis()); // 更新时间
	}

	public void setInfo() {
		this.status = ENUM_LogStatus.LOG_STATUS_INFO;
	}
	
	public void setInfo_With_Time() {
		this.status = ENUM_LogStatus.LOG_STATUS_INFO;
		
		this.op_time = new Timestamp(System.currentTimeMillis()); // 更新时间
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	
	/**
	 * Changes only the target table, yet still refreshes op_time like the other _With_Time
	 * setters.
	 */
	public void setTableName_With_Time(String tableName) {
		this.tableName = tableName;
		
		this.op_time = new Timestamp(System.currentTimeMillis()); // 更新时间
	}
	
	/**
	 * Example: with sys_ID "A1", server_type "Java" and every other field null, the list holds
	 * twelve pairs in constant order, two with values and ten carrying only a name.
	 */
	public List<NameValPair> getData() {
		data = new LinkedList<>();
		NameValPair nvp = null;
		
		// Every field gets a pair whether it is null or not, so the list's positions never shift.
		// The one-argument NameValPair form carries only the column name.
		if(this.sys_ID != null) nvp = new NameValPair(ATTR_NAME_SYS_ID, this.sys_ID);
		else nvp = new NameValPair(ATTR_NAME_SYS_ID);
		data.add(nvp);
		
		if(this.version != null) nvp = new NameValPair(ATTR_NAME_VERSION, this.version);
		else nvp = new NameValPair(ATTR_NAME_VERSION);
		data.add(nvp);
		
		if(this.client_ip != null) nvp = new NameValPair(ATTR_NAME_CLIENT_IP, this.client_ip);
		else nvp = new NameValPair(ATTR_NAME_CLIENT_IP);
		data.add(nvp);
		
		if(this.op_time != null) nvp = new NameValPair(ATTR_NAME_OP_TIME, this.op_time);
		else nvp = new NameValPair(ATTR_NAME_OP_TIME);
		data.add(nvp);
		
		if(this.request_path != null) nvp = new NameValPair(ATTR_NAME_REQUEST_PATH, this.request_path);
		else nvp = new NameValPair(ATTR_NAME_REQUEST_PATH);
		data.add(nvp);
		
		if(this.flag != null) nvp = new NameValPair(ATTR_NAME_FLAG, this.flag);
		else nvp = new NameValPair(ATTR_NAME_FLAG);
		data.add(nvp);
		
		if(this.method != null) nvp = new NameValPair(ATTR_NAME_METHOD, this.method);
		else nvp = new NameValPair(ATTR_NAME_METHOD);
		data.add(nvp);
		
		if(this.parameters != null) nvp = new NameValPair(ATTR_NAME_PARAMETERS, this.parameters);
		else nvp = new NameValPair(ATTR_NAME_PARAMETERS);
		data.add(nvp);
		
		if(this.server_type != null) nvp = new NameValPair(ATTR_NAME_SERVER_TYPE, this.server_type);
		else nvp = new NameValPair(ATTR_NAME_SERVER_TYPE);
		data.add(nvp);
		
		if(this.request_ID != null) nvp = new NameValPair(ATTR_NAME_REQUEST_ID, this.request_ID);
		else nvp = new NameValPair(ATTR_NAME_REQUEST_ID);
		data.add(nvp);
		
		// STATUS holds the enum's text, for example EXIT, so saveLogEvent receives a String rather
		// than the enum.
		if(this.status != null) nvp = new NameValPair(ATTR_NAME_STATUS, this.status.getName());
		else nvp = new NameValPair(ATTR_NAME_STATUS);
		data.add(nvp);
		
		if(this.remark != null) nvp = new NameValPair(ATTR_NAME_REMARK, this.remark);
		else nvp = new NameValPair(ATTR_NAME_REMARK);
		data.add(nvp);
		
		return data;
	}

	/**
	 * Passes the eleven record fields through the full constructor. server_type and tableName come
	 * back as their defaults Java and LOG_EMDB, and the copy shares the same Timestamp object for
	 * op_time.
	 */
	@Override
	public LogMessage clone() {
		return new LogMessage(this.sys_ID, this.version, this.client_ip, this.op_time,
				this.request_path, this.flag, this.method, this.parameters, this.request_ID,
				this.status, this.remark);
	}
	
	@Override
	public String toString() {
		// op_time must be non-null, because the text starts with its toString. status prints as
		// the enum constant name, and a null remark prints as "null".
		return new StringBuilder(this.getOp_time().toString()).append(" ==>")
				.append("\t系統id：").append(this.getSys_ID())
				.append("，\t版本号：").append(this.getVersion())
				.append("，\t客户ip：").append(this.getClient_ip())
				.append("，\t请求路径：").append(this.getRequest_path())
				.append("，\t方法标识：").append(this.getFlag())
				.append("，\t方法名：").append(this.getMethod())
				.append("，\t参数：").append(this.getParameters())
				.append("，\t服务端类型：").append(this.getServer_type())
				.append("，\t请求id：").append(this.getRequest_ID())
				.append("，\t状态：").append(this.status)
				.append("，\t说明：").append(this.remark)
				.toString();
	}
}
