/*
 * Default attribute names for a tree node's id and its parent id, read through getName.
 */
package veltelor.enums;

/**
 * 树型属性名
 */
public enum ENUM_TreeAttrNames {
	ATTR_NAME_PARENTID("PARENTID"), //默认树父节点属性名
	ATTR_NAME_ID("ID"); //默认树节点id属性名
	
	private String name;
	private ENUM_TreeAttrNames(String name){
		this.name = name;
	}
	public String getName(){
		return name;
	}
}
