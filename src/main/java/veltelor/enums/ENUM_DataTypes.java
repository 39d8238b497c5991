/*
 * Lists parameter data types, each paired with a database type name. T_NUMBER and T_FLOAT both
 * carry the name NUMBER.
 */
package veltelor.enums;

/**
 * mysql数据类型
 */
public enum ENUM_DataTypes {
	T_VOID("VOID"),
	T_NUMBER("NUMBER"),
	T_FLOAT("NUMBER"),
	T_VARCHAR2("VARCHAR2"),
	T_DATE("DATE"),
	T_CLOB("CLOB"),
	T_BLOB("BLOB"),
	T_TIMESTAMP("TIMESTAMP"),
	T_ARRAY("ARRAY"),
	T_CURSOR("CURSOR");
	
	private String name;
	private ENUM_DataTypes(String name){
		this.name = name;
	}
	public String getName(){
		return name;
	}
}
