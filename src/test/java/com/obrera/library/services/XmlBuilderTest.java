/*
 * Checks XmlBuilder writing to a temporary file. Nested begin, set and end calls produce a child
 * tag that closes itself and carries its attributes, and finish closes the root tag. A second test
 * shows that attributes must come before children: a set after a child tag has ended throws.
 */
package com.obrera.library.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmlBuilderTest {

    @Test
    public void writesNestedTagsAndClosesTheRootOnFinish() throws Exception {
        File file = File.createTempFile("scene", ".xml");
        XmlBuilder builder = new XmlBuilder("scene", file);
        // set with several floats joins them with spaces into one attribute, 1.0 2.5 0.0; a tag
        // with no children closes as />.
        builder.begin("mesh").set("name", "wall").set("count", 3).set("P", 1.0f, 2.5f, 0.0f).end("mesh");
        builder.finish();

        String xml = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        assertTrue(xml, xml.startsWith("<scene>"));
        assertTrue(xml, xml.contains("<mesh name=\"wall\" count=\"3\" P=\"1.0 2.5 0.0\" />"));
        assertTrue(xml, xml.endsWith("</scene>"));
    }

    @Test(expected = RuntimeException.class)
    public void anAttributeAfterAChildTagFails() throws Exception {
        XmlBuilder builder = new XmlBuilder("scene", File.createTempFile("scene", ".xml"));
        builder.begin("mesh").end("mesh");
        builder.set("late", "value");
    }
}
