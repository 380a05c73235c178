/*
 * Declares a VariableSet subtype that adds no members, serving only as a distinct type.
 */
package eddy;

public class MarkovBlanket extends VariableSet{

}
