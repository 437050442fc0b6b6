package selrinor.io;

import java.io.File;
import java.io.FileOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * This class abstracts saving and restoring of the persistency of an object.
 * In fact you'll find all functions this is static class
 *
 */
public class XMLPersistance {
	/**
	 * Stores an instance of IXml in a XML file.
	 * @param file Desired XML file where the  serialized object should be stored
	 * @param target Instance which should saved
	 * @return True, if storing was successfully. Otherwise false!
	 */
	public static boolean save(File file, IXml target) {
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			final Document doc = builder.newDocument();
			// The file is opened only after export succeeded, so a refused export leaves an
			// existing file untouched.
			if (!target.exportStateToXml(doc)) {
				return false;
			}
			final Transformer transformer = TransformerFactory.newInstance().newTransformer();
			final DOMSource source = new DOMSource(doc);
			// Opening the stream truncates the file; a transform failure after this point can
			// leave it empty or partial.
			try (FileOutputStream os = new FileOutputStream(file)) {
				final StreamResult result = new StreamResult(os);
				transformer.transform(source, result);
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Loads an instance of IXml out of an XML file.
	 * @param file Desired XML file where the serialized object should be restored
	 * @param target Object which should be deserialized.
	 * @return True, if loading and restoring of object was successfully. Otherwise false!
	 */
	public static boolean load(File file, IXml target) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// saved files carry no DOCTYPE; rejecting it blocks external entities
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(file);
			// Parsing and importing run on the caller's target, so a false result may leave it
			// partly updated.
			return target.importStateFromXml(doc);
		} catch (Exception e) {
			return false;
		}
	}
}
