/*
 * Checks that SysConfig's static fields hold the values from the shipped settings, including a
 * certificate map with exactly one entry keyed by the system id.
 */
package veltelor.conf;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SysConfigTest {
	@Test
	void readsTheShippedSettings() {
		assertEquals("jdbc/veltelor", SysConfig.dataSourceJNDI_MYSQL);
		assertEquals("jdbc/veltelorlog", SysConfig.logDataSourceJNDI);
		assertEquals("veltelor", SysConfig.systemId);
		assertEquals("1.0", SysConfig.version);
		assertTrue(SysConfig.verifyLogin);
		assertEquals("BBGL", SysConfig.reportPageDir);
		assertEquals("reports", SysConfig.reportTemplateDir);
		assertEquals("classpath*:/**/web.xml", SysConfig.webxmlpath);
		// The path is looked up by the same value that systemId holds, and the size check rules
		// out any extra certificate entries.
		assertEquals("/com/sys/certs/veltelor.cer", SysConfig.certsInfoPathMap.get("veltelor"));
		assertEquals(1, SysConfig.certsInfoPathMap.size());
	}
}
