package belvito;

import java.util.Vector;

/**
 * There are many signature databases, which provide information
 * on signature genes for many known pathways, GO terms, etc.
 * The most commonly used signature gene database probably is
 * MSigDB, the Molecular Signatures Database at 
 * http://www.broadinstitute.org/gsea/msigdb/index.jsp
 * 
 * This class cannot identify files other than the .gmt files
 * which are downloadable from its website directly. Some of its
 * functions may not work properly with other types of gene set files.
 *
 */
public class MSigDBGeneSet {
	/**
	 * One gene set as read from a .gmt line: name, then category, then the third field stored as
	 * url.
	 */
	public String name;
	public String url;
	public Vector<String> gene = new Vector<String>();
	
	/**
	 * Kept equal to gene.size() only if genes are added through addGene.
	 */
	public int size = 0;
	
	public String category;
	
	public void addGene(String geneName){
		this.gene.add(geneName);
		size++;
	}
	
	public String getGene(int i){
		return gene.get(i);
	}
}
