package belvito;

import java.io.FileReader;
import java.io.StreamTokenizer;
import java.util.Vector;

import probability.Hypergeometric;

import renlaren.BenjaminiHochberg;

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
public class BelviToOverlap {
	public String MSigDBFileName;
	public String baseGeneListFileName;
	
	public Vector<MSigDBGeneSet> geneSet;
	public Vector<String> baseGeneList;
	public Vector<String> inputGeneList;
	
	public double[] p;
	public double[] BHCorrectedP;
	
	public int[] overlapWithBase;
	public int[] overlapWithInput;
	
	public int finalInputGeneAmount;	//number of input genes in the base gene list
	public Vector<String> finalInputGeneList;	//list of input genes in the base gene list
	
	public BelviToOverlap(String MSigDBFileName, String baseGeneListFileName){
		
		this.MSigDBFileName = MSigDBFileName;
		this.baseGeneListFileName = baseGeneListFileName;
		
		finalInputGeneAmount = 0;
		
		//reading the MSigDB gene set file
		geneSet = new Vector<MSigDBGeneSet>();
		try (FileReader reader = new FileReader(MSigDBFileName)) {
			// Each .gmt line gives name, category, the url, then genes; tab is
			// the only separator, so spaces stay inside a token.
			StreamTokenizer st = new StreamTokenizer(reader);
			st.ordinaryChars(0x0020, 0x007F);
		    st.wordChars('\u0020', '\u007F');
		    st.whitespaceChars('\t', '\t');
		    st.eolIsSignificant(true);
		    int tokenType = st.nextToken();
		    while(tokenType != StreamTokenizer.TT_EOF){
		    	MSigDBGeneSet gs = new MSigDBGeneSet();
		    	gs.name = st.sval;
		    	tokenType = st.nextToken();
		    	gs.category = st.sval;
		    	tokenType = st.nextToken();
		    	gs.url = st.sval;
		    	tokenType = st.nextToken();
		    	// Genes run to end of line; reaching EOF here still keeps the last set.
		    	while(tokenType != StreamTokenizer.TT_EOL && tokenType != StreamTokenizer.TT_EOF){
		    		gs.addGene(st.sval);
		    		tokenType = st.nextToken();
		    	}
		    	geneSet.add(gs);
		    	// Moves past the EOL so the next loop turn starts on a new name.
		    	tokenType = st.nextToken();
		    }
		    
		}catch (Exception e) {
			// Any read or parse error ends the whole program.
			System.out.println(e);
			System.exit(-1);
		}
		
		//reading the gene list file
		baseGeneList = new Vector<String>();
		try (FileReader reader = new FileReader(baseGeneListFileName)) {
			StreamTokenizer st = new StreamTokenizer(reader);
			st.ordinaryChars(0x0020, 0x007F);
		    st.wordChars('\u0020', '\u007F');
		    st.whitespaceChars('\t', '\t');
		    // Unlike the gene set file, spaces also split tokens here, so several genes may share
		    // one line.
		    st.whitespaceChars(' ', ' ');
		    st.eolIsSignificant(true);
		    int tokenType = st.nextToken();
		    while(tokenType != StreamTokenizer.TT_EOF){
		    	// Blank lines yield only EOL tokens and are skipped.
		    	if(tokenType != StreamTokenizer.TT_EOL){
		    		baseGeneList.add(st.sval);
		    	}
		    	tokenType = st.nextToken();
		    }
		    
		}catch (Exception e) {
			System.out.println(e);
			System.exit(-1);
		}
	}
	
	/**
	 * Input and gene set genes are first limited to the base list, so the base list is the test
	 * universe.
	 */
	public void runTest(Vector<String> input){
		inputGeneList = input;
		
		finalInputGeneAmount = 0;
		finalInputGeneList = new Vector<String>();
		for(int i=0;i<inputGeneList.size();i++){
			// Duplicated input genes are each counted, since contains does not remove repeats.
			if(baseGeneList.contains(inputGeneList.get(i))){
				finalInputGeneAmount++;
				finalInputGeneList.add(inputGeneList.get(i));
			}
		}
		
		p = new double[geneSet.size()];
		overlapWithBase = new int[geneSet.size()];
		overlapWithInput = new int[geneSet.size()];
		for(int i=0;i<geneSet.size();i++){
			MSigDBGeneSet gs = geneSet.get(i);
			
			int finalGSGeneAmount = 0;
			Vector<String> finalGSGeneList = new Vector<String>();
			for(int j=0;j<gs.gene.size();j++){
				if(baseGeneList.contains(gs.gene.get(j))){
					finalGSGeneAmount++;
					finalGSGeneList.add(gs.gene.get(j));
				}
			}
			
			overlapWithBase[i] = finalGSGeneAmount;	//number of genes in the gene set that also exist in the base gene list
			
			int targetOverlap = 0;
			for(int j=0;j<finalGSGeneList.size();j++){
				if(finalInputGeneList.contains(finalGSGeneList.get(j))){
					targetOverlap = targetOverlap + 1;
				}
			}
			overlapWithInput[i] = targetOverlap;
			
			// Upper tail: the chance of drawing at least targetOverlap set genes when drawing
			// finalInputGeneAmount from the base list.
			p[i] = Hypergeometric.pValue(baseGeneList.size(), finalInputGeneAmount, finalGSGeneAmount, targetOverlap, "geq");
		}
		
		//Benjamini & Hochberg correction
		BHCorrectedP = BenjaminiHochberg.correctPValue(p);
	}
}
