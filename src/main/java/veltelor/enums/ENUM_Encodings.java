package veltelor.enums;

/**
 * mysql编码方式
 * 容器类对象序列化编码表示：
 * US-ASCII => Seven-bit ASCII,a.k.a, ISO646-US,Basic Latin block of the Unicode character set
 * ISO-8859-1 => ISO Latin Alphabet No. 1，a.k.a. ISO-LATIN-1
 * UTF-8 => Eight-bit UCS Transformation Format
 * GBK
 * GB2312
 * UTF-16BE => Sixteen-bit UCS Transformation Format，big-endian byte order
 * UTF-16LE => Sixteen-bit UCS Transformation Format，little-endian byte order
 * UTF-16 => Sixteen-bit UCS Transformation Format，byte order identified by an optional byte-order mark
 */
public enum ENUM_Encodings {
	ENCODING_US_ASCII("US-ASCII"),
	ENCODING_ISO_8859_1("ISO-8859-1"),
	ENCODING_UTF_8("UTF-8"),
	ENCODING_GBK("GBK"),
	ENCODING_GB2312("GB2312"),
	ENCODING_UTF_16BE("UTF-16BE"),
	ENCODING_UTF_16LE("UTF-16LE"),
	ENCODING_UTF_16("UTF-16");
	
	private String name;
	private ENUM_Encodings(String name){
		this.name = name;
	}
	/**
	 * Returns the charset name as Java spells it, e.g. ENCODING_UTF_8 gives "UTF-8", the form
	 * taken by Charset.forName or String.getBytes.
	 */
	public String getName(){
		return name;
	}
}
