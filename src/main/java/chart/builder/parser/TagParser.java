package chart.builder.parser;

import com.virtubuild.reader.Tag;

import java.io.File;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Turns XML into a Tag tree: the element name, its attributes as parameters, and its child
 * elements as subtags in document order.
 */
public class TagParser {

    private static final Logger logger = LoggerFactory.getLogger(TagParser.class.getName());

    /**
     * Parse the given xml text into a tag
     *
     * @param xml the xml text
     * @return the root tag, null if the text could not be read
     */
    public Tag parse(String xml) {
        // Every failure, whether reading, parsing or configuring the parser, is only logged, so
        // callers must expect null.
        try {
            return toTag(newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml))).getDocumentElement());
        } catch (Exception e) {
            logger.error("The xml text could not be parsed!", e);
        }
        return null;
    }

    /**
     * Parse the given xml file into a tag
     *
     * @param file the xml file
     * @return the root tag, null if the file could not be read
     */
    public Tag parse(File file) {
        try {
            return toTag(newDocumentBuilder()
                    .parse(file).getDocumentElement());
        } catch (Exception e) {
            logger.error("The xml file: " + file.getAbsolutePath() + " could not be parsed!", e);
        }
        return null;
    }

    /** A document builder that reads no external DTD or entity */
    private DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Without this, a DOCTYPE naming a DTD makes the parser fetch that file, and parsing fails
        // when the file is absent. An unsupported feature throws here, which parse turns into
        // null.
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        // External entities are not resolved, so the tree holds only what the given text or file
        // contains.
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        return factory.newDocumentBuilder();
    }

    private Tag toTag(Element element) {
        Tag tag = new Tag(element.getTagName());
        // NamedNodeMap does not keep attribute order. Since the factory is not namespace aware,
        // xmlns declarations also arrive here as attributes.
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attribute = attributes.item(i);
            tag.setParameter(attribute.getNodeName(), attribute.getNodeValue());
        }
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            // Text, comments and processing instructions are dropped. Recursion goes as deep as
            // the element nesting.
            if (children.item(i) instanceof Element) {
                tag.addSubtag(toTag((Element) children.item(i)));
            }
        }
        return tag;
    }
}
