/*
 * Log status values, each carrying the uppercase text that LogMessage.getData writes into the
 * STATUS column.
 */
package veltelor.enums;

/**
 * 日志状态
 */
public enum ENUM_LogStatus {
	LOG_STATUS_ENTER("ENTER"),
	LOG_STATUS_EXIT("EXIT"),
	LOG_STATUS_ERROR("ERROR"),
	LOG_STATUS_WARN("WARN"),
	LOG_STATUS_INFO("INFO");
	
	private String name;
	private ENUM_LogStatus(String name){
		this.name = name;
	}
	public String getName(){
		return name;
	}
}
