/*
 * Loads system settings once, when the class is initialised, from two classpath properties files
 * into public static fields. The first file supplies the JNDI data-source names, system id,
 * version and login flag, and may override the report and web.xml defaults. The second file is
 * copied key by key into certsInfoPathMap.
 */
package veltelor.conf;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class SysConfig {
	
	private static String sysinfoPath = "/com/sys/sys.properties";
	public static String dataSourceJNDI_MYSQL;
	public static String logDataSourceJNDI;
	public static String systemId;
	public static String version;
	public static String certsInfoPath = "/com/sys/certsinfo.properties";
	public static Map<String,String> certsInfoPathMap = new HashMap<String,String>();

	public static boolean verifyLogin = true;

	public static String reportPageDir = "BBGL";
	public static  String reportTemplateDir = "reports";
	
	/** web.xml文件路径 */
	public static String webxmlpath = "classpath*:/**/web.xml";
	
	static {
		init();
	}
	
	private static boolean init(){
        //初始化DataSource
		Properties props = new Properties();
		InputStream inStream = SysConfig.class.getResourceAsStream(sysinfoPath);
		try {
			props.load(inStream);
			dataSourceJNDI_MYSQL = props.getProperty("datasourcejndiMYSQL");
			logDataSourceJNDI = props.getProperty("logdatasourcejndi");
			systemId = props.getProperty("systemid");
			version = props.getProperty("version");
			// Boolean.valueOf gives false when the key is absent or not "true", so the true
			// default only survives if loading stops before this line.
			verifyLogin = Boolean.valueOf(props.getProperty("verifylogin"));
		
			// These three keys are optional; without them the field initialisers above stay in
			// effect.
			if(props.containsKey("reportpagedir")){
				reportPageDir = props.getProperty("reportpagedir");
			}
			
			if(props.containsKey("reporttemplatedir")){
				reportTemplateDir = props.getProperty("reporttemplatedir");
			}
			
			if(props.containsKey("webxmlpath")){
				webxmlpath = props.getProperty("webxmlpath");
			}
			
			inStream.close();
			
			inStream = SysConfig.class.getResourceAsStream(certsInfoPath);
			// Cleared so that keys from the first file are not copied into certsInfoPathMap.
			props.clear();
			props.load(inStream);
			for(Iterator<?> its = props.keySet().iterator();its.hasNext();){
				String key = (String)its.next();
				certsInfoPathMap.put(key, props.getProperty(key));
			}
			inStream.close();
			
			return true;
		} catch (IOException e) {
			e.printStackTrace();			
		}
		return true;
	}

}
