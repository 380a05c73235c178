/*
 * Holds a directed link from a parent node to a child node. Equality compares only the two node
 * names, so an edge built from bare names matches an edge between fully built nodes with the same
 * names.
 */
package elvivex;

import java.util.Vector;

/**
 * Directed edge from a parent node to a child node.
 */

public class Edge{
	public DiscreteNode parent;
	public DiscreteNode child;
	
	public Edge(){
		
	}
	
	public Edge(DiscreteNode parentNode, DiscreteNode childNode){
		parent = parentNode;
		child = childNode;
	}
	
	public Edge(String pName, String cName){
		parent = new DiscreteNode(pName);
		child = new DiscreteNode(cName);
	}
	
	@Override
	public boolean equals(Object other){
		Edge otherEdge =  (Edge) other;
		String eParentName = otherEdge.parent.getName();
		String eChildName = otherEdge.child.getName();
		if ( (parent.getName().equals(eParentName)) && (child.getName().equals(eChildName)) ){
			return true;
		}
		return false;
	}
	
	public void adjustRelation(Vector<DiscreteNode> newNode){
		// indexOf matches by name through DiscreteNode.equals, so each end is swapped for the
		// same-named node in newNode.
		DiscreteNode newParent = newNode.get(newNode.indexOf(parent));
		parent = newParent;
		
		DiscreteNode newChild = newNode.get(newNode.indexOf(child));
		child = newChild;
	}
	
	public Edge shallowCopy(){
		Edge newEdge  = new Edge(parent, child);
		return newEdge;
	}
	
}
