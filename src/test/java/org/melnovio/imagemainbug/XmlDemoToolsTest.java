/*
 * Checks that XmlDemoTools.Write replaces a file's text rather than appending to it: a long text
 * and then a shorter one are written to the same app-private file, and only the second is read
 * back through openFileInput as UTF-8.
 */
package org.melnovio.imagemainbug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.jalmelio.xml.XmlDemoTools;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XmlDemoToolsTest {
	@Test
	public void writeReplacesTheTextOfAnAppPrivateFile() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		XmlDemoTools tools = new XmlDemoTools();
		// The first text is longer, so any leftover bytes would show if the file were not
		// truncated.
		assertTrue(tools.Write(context, "note.txt", "a longer first text"));
		assertTrue(tools.Write(context, "note.txt", "second"));
		try (InputStream in = context.openFileInput("note.txt")) {
			assertEquals("second", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}
}
