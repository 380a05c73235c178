package eddy;

import java.util.Vector;

/**
 * A set of variable names.
 */
public class VariableSet extends Vector<String> {
	/**
	 * Vector is Serializable, so this fixes the serialized form's version id.
	 */
	static final long serialVersionUID = 1L;
}
