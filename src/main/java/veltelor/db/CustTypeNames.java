/*
 * Describes a possibly nested database type: its name, the descriptors of its element types, and
 * whether those elements share one type. toString renders the whole tree recursively.
 */
package veltelor.db;

//类型 [表【varchar2_tblType 】,varchar2_tblType | 字段（varchar2_tblType,varchar2TyArray） ,varchar2TyArray | 表（varchar2TyArray,char2Array） ,char2Array | varchar2,char2Array]
public class CustTypeNames
{
    public String typeName;
    public CustTypeNames[] elemTypeNames ;
    public boolean elemTypeIdentical;        //结构内字段的类型是否相同
    public CustTypeNames(String typeName,CustTypeNames[] elemTypeNames,boolean elemTypeIdentical)
    {
    	this.typeName = typeName;
    	this.elemTypeNames = elemTypeNames;
    	this.elemTypeIdentical = elemTypeIdentical;
    }
    
    /**
     * Null or empty elements print as []. For example, type A holding one element B, with A's flag
     * false and B's flag true, prints "(A, [(B, [], true)], false)".
     */
    public String toString()
    {
    	StringBuffer sb = new StringBuffer();
    	if(this.elemTypeNames != null && this.elemTypeNames.length>0)
    	{
    		sb.append(this.elemTypeNames[0].toString());
    		for(int i = 1;i<this.elemTypeNames.length;i++)
    		{
    			sb.append(", ").append(this.elemTypeNames[i].toString());
    		}
    	}
    	
    	return "("+this.typeName+", [" + sb.toString() + "], " + this.elemTypeIdentical + ")";
    	
    }
}
