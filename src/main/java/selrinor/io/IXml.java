package selrinor.io;

import org.w3c.dom.Node;

/**
 * Converts the object in its state to an XML document and vice versa.
 */
public interface IXml {
	/**
	 * Export state to an XML document.
	 * @param root Desired XML document which should represent the object.
	 * @return True, if object can consistently converted to the XML document
	 */
	boolean exportStateToXml(Node root);
	
	/**
	 * Import an XML document to represent the state of the object.
	 * @param root Existing XML document which should be applied to the object.
	 * @return True, if converted XML document consistently is applied to the object
	 */
	boolean importStateFromXml(Node root);
}
