package elvivex;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Random;
import java.util.Stack;
import java.util.Vector;

import mcmc.Model;

public class DiscreteBN implements Model{
  public Vector<DiscreteNode> node;           //nodes
  public Vector<Edge> edge;                   //edges
  public Vector<BNStructureRestriction> structureRestriction; //Restriction on the possible structure in this BN, set to NULL if there is no restriction at all

  public double lnBDeuScore;
  public boolean loggedScore;
  public DiscreteNodeScoreCache[] cache; /*Score cache used to speed up the evaluation of neighbors*/

  public DiscreteBN(){
    node = new Vector<DiscreteNode>();
    edge = new Vector<Edge>();
    structureRestriction = null;
  }

  public DiscreteBN(Vector<DiscreteNode> nv){
    node=nv;
    edge=new Vector<Edge>();
    structureRestriction = null;
  }

  /*
   *Generate a discrete BN with the following property
   *1. There are numberOfNode DiscreteNodes in this BN (named "V1", "V2", ...)
   *2. There are numberOfEdge edges in the BN
   *3. Each of the node can have numberOfPossibleValuePerNode distinct values (named from 0 to numberOfPossibleValuePerNode-1)
   *In particular, there is NO cycle in the resulting BN
   *A random number generator is needed (rd) as this method will make several random selection of edges and build the random conditional probability table
   */
  public DiscreteBN(int numberOfNode, int numberOfEdge, int numberOfPossibleValuePerNode, Random rd){
    //Generate the possible value (as string) for each node
    structureRestriction = null;
    String[] possibleValue = new String[numberOfPossibleValuePerNode];
    for(int i=0; i<numberOfPossibleValuePerNode; i++){
      possibleValue[i] = Integer.toString(i);
    }
    //Construct all the nodes and add it to the container node
    node = new Vector<DiscreteNode>();
    for(int i=0; i<numberOfNode; i++){
      DiscreteNode n = new DiscreteNode("V"+(i+1), possibleValue);
      n.ID = i; //the ID is the row of this node in sampled data
      node.add(n);
    }
    //Select edges randomly
    edge = new Vector<Edge>();
    // Self links are skipped. connect also refuses duplicate, opposite or cycle-closing edges, and
    // this loop only stops once numberOfEdge edges exist.
    while(edge.size()<numberOfEdge){
      DiscreteNode parent = node.get(rd.nextInt(numberOfNode));
      DiscreteNode child = node.get(rd.nextInt(numberOfNode));
      if(parent.equals(child)) continue; //no self link
      connect(parent.name, child.name);
    }
    //construct random CPT for all the nodes
    for(int i=0; i<numberOfNode; i++){
      node.get(i).randomInitializeCPT(rd);
    }
  }

  /*
   *Generate a discrete BN with the following property
   *1. There are numberOfNode DiscreteNodes in this BN (named "V1", "V2", ...)
   *2. There are numberOfEdgeAdditionTrial try for adding edges, the truly added edges is generally less as cycle are not allowed
   *3. Each of the node can have numberOfPossibleValuePerNode distinct values (named from 0 to numberOfPossibleValuePerNode-1)
   *In particular, there is NO cycle in the resulting BN
   *A random number generator is needed (rd) as this method will make several random selection of edges and build the random conditional probability table
   */
  public DiscreteBN(Random rd, int numberOfNode, int numberOfEdgeAdditionTrial, int numberOfPossibleValuePerNode){
    //Generate the possible value (as string) for each node
    structureRestriction = null;
    String[] possibleValue = new String[numberOfPossibleValuePerNode];
    for(int i=0; i<numberOfPossibleValuePerNode; i++){
      possibleValue[i] = Integer.toString(i);
    }
    //Construct all the nodes and add it to the container node
    node = new Vector<DiscreteNode>();
    for(int i=0; i<numberOfNode; i++){
      DiscreteNode n = new DiscreteNode("V"+(i+1), possibleValue);
      n.ID = i; //the ID is the row of this node in sampled data
      node.add(n);
    }
    //Select edges randomly
    edge = new Vector<Edge>();
    System.out.println(numberOfEdgeAdditionTrial+" edge addition trial...");
    // Each trial adds at most one edge, so fewer than numberOfEdgeAdditionTrial edges may result.
    for(int i=0; i<numberOfEdgeAdditionTrial; i++){
      DiscreteNode parent = node.get(rd.nextInt(numberOfNode));
      DiscreteNode child = node.get(rd.nextInt(numberOfNode));
      if(parent.equals(child)) continue; //no self link
      connect(parent.name, child.name);
    }
    //construct random CPT for all the nodes
    for(int i=0; i<numberOfNode; i++){
      node.get(i).randomInitializeCPT(rd);
    }
  }



  /*Sample an instance according to the joint probability represented by this BN*/
  public String[] sampleInstance(Random rd){
    String[] instance = new String[node.size()];
    Vector<DiscreteNode> sampledNode = new Vector<DiscreteNode>();
    Queue<DiscreteNode> nodeQueue = new LinkedList<DiscreteNode>();
    for(int i=0; i<node.size(); i++){
      DiscreteNode n = node.get(i);
      if(n.parent==null || n.parent.size()==0) nodeQueue.add(n);
    }
    while(nodeQueue.size()>0){
      boolean isSkipping = false;
      DiscreteNode n = nodeQueue.remove();
      /*See if all the parent of this node has been sampled*/
      if(n.parent!=null){
        for(int i=0; i<n.parent.size(); i++){
          // The node is re-queued once while a parent is still missing, and the skip flag stops
          // it from being sampled in this pass.
          if(!sampledNode.contains(n.parent.get(i))){
            nodeQueue.add(n);
            isSkipping = true;
            break;
          }
        }
      }
      if(isSkipping) continue;
      /*Now we have done the sampling of all the parent of n, sample n*/
      String[] nParentInstance = null;
      if(n.parent!=null){
        int nNumberOfParent = n.parent.size();
        nParentInstance = new String[nNumberOfParent];
        for(int i=0; i<nNumberOfParent; i++){
          DiscreteNode p = n.parent.get(i);
          int pIndex = node.indexOf(p);
          nParentInstance[i] = instance[pIndex];
        }
      }
      int indexOfN = node.indexOf(n);
      instance[indexOfN] = n.randomSampleWithParentInstance(nParentInstance, rd);
      sampledNode.add(n);
      /*Add all children of n (if any) to the queue*/
      if(n.child!=null){
        for(int i=0; i<n.child.size(); i++){
          DiscreteNode childOfN = n.child.get(i);
          int indexOfChildOfN = node.indexOf(childOfN);
          // A child is only queued while it has no value yet and is not already in the queue.
          if(instance[indexOfChildOfN] == null && !nodeQueue.contains(childOfN)){
            nodeQueue.add(childOfN);
          }
        }
      }
    }
    return instance;
  }


  /*Start using cache by loading a DiscreteNodeScoreCache associated with node in this BN*/
  public void setCache(DiscreteNodeScoreCache[] c){
    cache = c;
  }
  /*
   *Return the neighbor of the current model
   *The definition here is using three kinds of moves: add, remove or reverse an edge.
   *Note that, the number of neighbors may vary at different time, and maybe even be zero!
   *Also note that, the resulting neighbor is not evaluated for score
   */
  @Override
  public Vector<Model> getNeighbor(){
    Vector<Model> neighbor = new Vector<Model>();
    DiscreteBN copyBN = this.deepCopy();
    for(int i=0; i<node.size()-1; i++){
      for(int j=i+1; j<node.size(); j++){
        DiscreteNode ni = node.get(i);
        DiscreteNode nj = node.get(j);
        //Connect ni->nj
        boolean result = copyBN.connect(ni.getName(),nj.getName());
        if(result){
          neighbor.add(copyBN);
          copyBN = this.deepCopy();
        }
        //Connect nj->ni
        result = copyBN.connect(nj.getName(),ni.getName());
        if(result){
          neighbor.add(copyBN);
          copyBN = this.deepCopy();
        }
        //Disconnect ni and nj
        result = copyBN.disconnect(ni.getName(),nj.getName());
        if(result){
          neighbor.add(copyBN);
          copyBN = this.deepCopy();
        }
        result = copyBN.reverse(ni.getName(),nj.getName());
        if(result){
          neighbor.add(copyBN);
          copyBN = this.deepCopy();
        }
      }
    }
    return neighbor;
  }

  /*This is the same as getNeighbor() but with evaluation of LnBDeuScore done*/
  @Override
  public Vector<Model> getScoredNeighbor(double eqSampleSize, Data data){
    Vector<Model> neighbor = new Vector<Model>();
    DiscreteBN copyBN = this.deepCopy();
    for(int i=0; i<node.size()-1; i++){
      for(int j=i+1; j<node.size(); j++){
        DiscreteNode ni = node.get(i);
        DiscreteNode nj = node.get(j);
        //Connect ni->nj
        boolean result = copyBN.connect(ni.getName(),nj.getName());
        if(result){
          Vector<String> changedNodeName = new Vector<String>();
          changedNodeName.add(nj.getName());
          copyBN.updateLnBDeuScore(changedNodeName, eqSampleSize, (DiscreteData)data);
          neighbor.add(copyBN);
          copyBN = this.deepCopy();
        }
        //Connect nj->ni
        result = copyBN.connect(nj.getName(),ni.getName());
        if(result){
          Vector<String> changedNodeName = new Vector<String>();
          changedNodeName.add(ni.getName());
          copyBN.updateLnBDeuScore(changedNodeName, eqSampleSize, (DiscreteData)data);
          neighbor.add(copyBN);
          copyBN = this.deepCopy();
        }
        //Disconnect ni and nj
        result = copyBN.disconnect(ni.getName(),nj.getName());
        if(result){
          Vector<String> changedNodeName = new Vector<String>();
          changedNodeName.add(ni.getName());changedNodeName.add(nj.getName());
          copyBN.updateLnBDeuScore(changedNodeName, eqSampleSize, (DiscreteData)data);
          neighbor.add(copyBN);
          copyBN = this.deepCopy();
        }
        result = copyBN.reverse(ni.getName(),nj.getName());
        if(result){
          Vector<String> changedNodeName = new Vector<String>();
          changedNodeName.add(ni.getName());changedNodeName.add(nj.getName());
          copyBN.updateLnBDeuScore(changedNodeName, eqSampleSize, (DiscreteData)data);
          neighbor.add(copyBN);
          copyBN = this.deepCopy();
        }
      }
    }
    return neighbor;
  }

  /*This is the same as getScoredNeighbor() but with multiple thread*/
  @Override
  public Vector<Model> threadedGetScoredNeighbor(double eqSampleSize, Data data, int numberOfThread){
    Vector<Model> neighbor = new Vector<Model>();
    int nodePerThread = (node.size()/numberOfThread) + 1; /*Number of node to be handled per thread (not counting the last one)*/
    DiscreteBNSearchNeighborThread[] thread = new DiscreteBNSearchNeighborThread[numberOfThread];
    for(int i=0; i<numberOfThread; i++){
      thread[i] = new DiscreteBNSearchNeighborThread(this, neighbor, eqSampleSize, (DiscreteData)data);
    }
    /*The main code for dispatching jobs and running threads*/
    int currentThreadIndex = 0;
    int addedNodeToThread = 0;
    for(int i=0; i<node.size()-1; i++){
      /*See if we should move on to next thread (note that only the last thread will handle the last node and some how less than nodePerThread of nodes*/
      if(addedNodeToThread==nodePerThread){ /*Move on to the next thread*/
        thread[currentThreadIndex].start(); /*Got to start the thread before moving to the next index*/
        currentThreadIndex++;
        addedNodeToThread = 0; /*Reset!*/
      }
      /*Dispatching nodes adding to the current thread to be evaluated*/
      addedNodeToThread++;
      for(int j=i+1; j<node.size(); j++){
        DiscreteNode ni = node.get(i);
        DiscreteNode nj = node.get(j);
        DiscreteNode[] nodePair = new DiscreteNode[2];
        nodePair[0]=ni; nodePair[1]=nj;
        thread[currentThreadIndex].addNodesToModify(nodePair);
      }
    }
    thread[currentThreadIndex].start(); /*Starting the last thread*/
    /*Wait for all the thread to end*/
    try{
      // Only the threads that were started are joined, which is those with index
      // 0..currentThreadIndex.
      for(int i=0; i<=currentThreadIndex; i++){
        thread[i].join();
        thread[i] = null; /*To cooperate with the garbage collector*/
      }
    }catch(Exception e){System.out.println(e);System.exit(-1);}
    return neighbor;
  }

  /*Used in threadedGetScoredNeighbor, this is the exposed method used by the thread to add a neighbor to the container*/
  public synchronized void addNeighbor(Vector<Model> allNeighbor, Vector<Model> subNeighbor){
    allNeighbor.addAll(subNeighbor);
  }

  /*Return the score of this model*/
  @Override
  public double getScore(){
    return lnBDeuScore;
  }

  /*easy version of getNeighbor*/
  @Override
  public Vector<Model> easyGetNeighbor(){
    if(this.structureRestriction==null) return this.getNeighbor();
    BNStructureRestriction sr = this.structureRestriction.get(0);
    if(sr.getCategory().equals("NodeParent")) return this.neighborRestrictedByNodeParent();
    return null;
  }

  /*easy version of getScoredNeighbor*/
  @Override
  public Vector<Model> easyGetScoredNeighbor(double eqSampleSize, Data data){
    if(this.structureRestriction==null) return this.getScoredNeighbor(eqSampleSize,data);
    BNStructureRestriction sr = this.structureRestriction.get(0);
    if(sr.getCategory().equals("NodeParent")) return this.scoredNeighborRestrictedByNodeParent(eqSampleSize,(DiscreteData)data);
    return null;
  }

  /*easy version of threadedGetScoredNeighbor*/
  @Override
  public Vector<Model> threadedEasyGetScoredNeighbor(double eqSampleSize, Data data, int numberOfThread){
    if(this.structureRestriction==null) return this.threadedGetScoredNeighbor(eqSampleSize,data,numberOfThread);
    BNStructureRestriction sr = this.structureRestriction.get(0);
    if(sr.getCategory().equals("NodeParent")) return this.threadedScoredNeighborRestrictedByNodeParent(eqSampleSize,(DiscreteData)data,numberOfThread);
    return null;
  }

  /*Called by easyGetNeighbor()*/
  private Vector<Model> neighborRestrictedByNodeParent(){
    Vector<Model> neighbor = new Vector<Model>();
    DiscreteBN copyBN = this.deepCopy();
    for(int i=0; i<node.size(); i++){
      DiscreteNode n = node.get(i);
      ParentRestriction parentRestriction = n.restriction;
      Vector<String> candidateParentName = parentRestriction.candidateParentName;
      for(int j=0; j<candidateParentName.size(); j++){
        //n' as n's parent
        boolean result = copyBN.connect(candidateParentName.get(j),n.getName());
        if(result){
          neighbor.add(copyBN);
          copyBN = this.deepCopy();
        }
        //Disconnect n' from n
        result = copyBN.disconnect(candidateParentName.get(j),n.getName());
        if(result){
          neighbor.add(copyBN);
          copyBN = this.deepCopy();
        }
      }
    }
    return neighbor;
  }

  private Vector<Model> scoredNeighborRestrictedByNodeParent(double eqSampleSize, DiscreteData data){
    Vector<Model> neighbor = new Vector<Model>();
    DiscreteBN copyBN = this.deepCopy();
    for(int i=0; i<node.size(); i++){
      DiscreteNode n = node.get(i);
      ParentRestriction parentRestriction = n.restriction;
      Vector<String> candidateParentName = parentRestriction.candidateParentName;
      for(int j=0; j<candidateParentName.size(); j++){
        //n' as n's parent
        boolean result = copyBN.connect(candidateParentName.get(j),n.getName());
        if(result){
          Vector<String> changedNodeName = new Vector<String>();
          changedNodeName.add(n.getName()); //Only n's local score will be affected
          copyBN.updateLnBDeuScore(changedNodeName, eqSampleSize, data);
          neighbor.add(copyBN);
          copyBN = this.deepCopy();
        }
        //Disconnect n' from n
        result = copyBN.disconnect(candidateParentName.get(j),n.getName());
        if(result){
          Vector<String> changedNodeName = new Vector<String>();
          changedNodeName.add(n.getName()); //Only n's local score will be affected
          copyBN.updateLnBDeuScore(changedNodeName, eqSampleSize, data);
          neighbor.add(copyBN);
          copyBN = this.deepCopy();
        }
      }
    }
    return neighbor;
  }

  private Vector<Model> threadedScoredNeighborRestrictedByNodeParent(double eqSampleSize, DiscreteData data, int numberOfThread){
    Vector<Model> neighbor = new Vector<Model>();
    // The split is the same as in threadedGetScoredNeighbor, but every node is dispatched, because
    // each node has its own candidate list.
    int nodePerThread = (node.size()/numberOfThread) + 1; /*Number of node to be handled per thread (not counting the last one)*/
    DiscreteBNSearchNeighborThread[] thread = new DiscreteBNSearchNeighborThread[numberOfThread];
    for(int i=0; i<numberOfThread; i++){
      thread[i] = new DiscreteBNSearchNeighborThread(this, neighbor, eqSampleSize, data);
    }
    /*The main code for dispatching jobs and running threads*/
    int currentThreadIndex = 0;
    int addedNodeToThread = 0;
    for(int i=0; i<node.size(); i++){
      DiscreteNode n = node.get(i);
      ParentRestriction parentRestriction = n.restriction;
      Vector<String> candidateParentName = parentRestriction.candidateParentName;
      /*See if we should move on to next thread (note that only the last thread will handle the last node and some how less than nodePerThread of nodes*/
      if(addedNodeToThread==nodePerThread){ /*Move on to the next thread*/
        thread[currentThreadIndex].start(); /*Got to start the thread before moving to the next index*/
        currentThreadIndex++;
        addedNodeToThread = 0; /*Reset!*/
      }
      /*Dispatching nodes adding to the current thread to be evaluated*/
      addedNodeToThread++;
      for(int j=0; j<candidateParentName.size(); j++){
        // The candidate is passed as a name-only DiscreteNode and is not looked up in this BN. The
        // thread is expected to resolve it by name.
        DiscreteNode cp = new DiscreteNode(candidateParentName.get(j));
        DiscreteNode[] nodePair = new DiscreteNode[2];
        nodePair[0]=cp; nodePair[1]=n;
        thread[currentThreadIndex].addNodesToModify(nodePair);
      }
    }
    thread[currentThreadIndex].start(); /*Starting the last thread*/
    /*Wait for all the thread to end*/
    try{
      for(int i=0; i<=currentThreadIndex; i++){
        thread[i].join();
        thread[i] = null; /*To cooperate with the garbage collector*/
      }
    }catch(Exception e){System.out.println(e);System.exit(-1);}
    return neighbor;
  }


  public void addNode(DiscreteNode n){
    node.add(n);
  }

  public void addEdge(Edge e){
    edge.add(e);
  }

  /**
   * The node is found through DiscreteNode equality with a name-only node. An unknown name gives
   * index -1, and get(-1) then throws.
   */
  public DiscreteNode getNode(String na){
    int index = node.indexOf(new DiscreteNode(na));
    return node.get(index);
  }

  /*Add a structure restriction to this BN
   *Note that according to the category of sr, different things are done.
   *If sr is ParentRestriction, then:
   *1. Add it to structureRestriction
   *2. Add it to the appropriate node
   */
  public void addStructureRestriction(BNStructureRestriction sr){
    if(this.structureRestriction==null) this.structureRestriction = new Vector<BNStructureRestriction>();
    this.structureRestriction.add(sr);//add the the BN
    if(sr.getCategory().equals("NodeParent")){//add to appropriate node
      ParentRestriction pr = (ParentRestriction)sr; //Category NodeParent is implemented by ParentRestriction
      String targetNodeName = pr.targetNodeName();
      DiscreteNode n = this.getNode(targetNodeName);
      n.setParentRestriction(pr); //add parent restriction to the node
    }

  }

  /*Update the current node parent restriction according to the one specified in pr
   *In particular, older restriction is first removed, and then add the new restriction*/
  public void updateParentRestriction(ParentRestriction pr){
    if(this.structureRestriction==null) this.structureRestriction = new Vector<BNStructureRestriction>();
    for(int i=0; i<this.structureRestriction.size(); i++){//Remove old parent restriction and add the new pr
      BNStructureRestriction sr = this.structureRestriction.get(i);
      if(sr.getCategory().equals("NodeParent")){
        ParentRestriction prOld = (ParentRestriction)sr;
        if(prOld.targetNodeName().equals(pr.targetNodeName())){
          this.structureRestriction.remove(i);
          break;
        }
      }
    }
    this.structureRestriction.add(pr);
    String targetNodeName = pr.targetNodeName();
    DiscreteNode n = this.getNode(targetNodeName);
    n.setParentRestriction(pr);
  }

  /*Reset the structure restriction to NULL and also reset node restriction*/
  public void resetStructureRestriction(){
    this.structureRestriction = null;
    for(int i=0; i<this.node.size(); i++){
      DiscreteNode n = this.node.get(i);
      n.restriction = null;
    }
  }


  /*Set the structure according to a list of restrictions*/
  public void setStructureRestriction(Vector<BNStructureRestriction> srVec){
    this.structureRestriction = srVec;
    for(int i=0; i<this.structureRestriction.size(); i++){
      BNStructureRestriction sr = this.structureRestriction.get(i);
      if(sr.getCategory().equals("NodeParent")){//add to appropriate node
        ParentRestriction pr = (ParentRestriction)sr; //Category NodeParent is implemented by ParentRestriction
        String targetNodeName = pr.targetNodeName();
        DiscreteNode n = this.getNode(targetNodeName);
        n.setParentRestriction(pr); //add parent restriction to the node
      }
    }
  }


  /*
   *Connect node parentName and childName by adding an edge to the BN
   *parentName and childName is the nick name of the node (same as 'name')
   *Return true if the connect is legal and happened. Otherise, return false and no connect happens
   */
  public boolean connect(String parentName, String childName){
    int parentIndex = node.indexOf(new DiscreteNode(parentName));
    int childIndex = node.indexOf(new DiscreteNode(childName));
    DiscreteNode parent = node.get(parentIndex);
    DiscreteNode child = node.get(childIndex);
    //first check if there is connection between them...
    int connectionStatus = getConnectionStatus(parentName, childName);
    if(connectionStatus==1 || connectionStatus==-1) return false;
    //See if the child node can have more parents. False if the addition of parent make child exceeds maximum allowable number of parent
    if(!child.canHaveMoreParent()) return false;
    //Now see if the addition of parent will bypass the possible relation restriction
    if(!child.canHaveParent(parent)) return false;
    //See if there will be cycle after adding n' to the parent set of n
    if(causeCycle(parentName, childName)) return false;
    //Now finally make the connection
    child.addParent(parent);
    parent.addChild(child);
    Edge newEdge = new Edge(parent, child);
    addEdge(newEdge);
    return true;
  }

  /*
   *Connect node parentName and childName by adding an edge to the BN
   *parentName and childName is the nick name of the node (same as 'name')
   *Node parentName is directly added as parent of node childName without doing any check!
   */
  public void naiveConnect(String parentName, String childName){
    int parentIndex = node.indexOf(new DiscreteNode(parentName));
    int childIndex = node.indexOf(new DiscreteNode(childName));
    DiscreteNode parent = node.get(parentIndex);
    DiscreteNode child = node.get(childIndex);
    child.addParent(parent);
    parent.addChild(child);
    Edge newEdge = new Edge(parent, child);
    addEdge(newEdge);
  }


  /*
   *Remove the edge between nodeName1 and nodeName2, whatever its direction
   *Return true if there are changes to the BN. Otherwise, false is returned
   */
  public boolean disconnect(String nodeName1, String nodeName2){
    if(edge.contains(new Edge(nodeName1,nodeName2))){
      DiscreteNode parent = this.getNode(nodeName1);
      DiscreteNode child = this.getNode(nodeName2);
      parent.removeChild(child);
      child.removeParent(parent);
      return edge.remove(new Edge(nodeName1,nodeName2));
    }
    else if(edge.contains(new Edge(nodeName2,nodeName1))){
      DiscreteNode parent = this.getNode(nodeName2);
      DiscreteNode child = this.getNode(nodeName1);
      parent.removeChild(child);
      child.removeParent(parent);
      return edge.remove(new Edge(nodeName2,nodeName1));
    }
    else return false;
  }

  /*
   *Remove the edge between nodeName1 and nodeName2, whatever its direction
   *The CPT of the child node is randomly re-initialized after the disconnection!
   *Return true if there are changes to the BN. Otherwise, false is returned
   */
  public boolean disconnectAndUpdateCPT(String nodeName1, String nodeName2, Random rd){
    if(edge.contains(new Edge(nodeName1,nodeName2))){
      DiscreteNode parent = this.getNode(nodeName1);
      DiscreteNode child = this.getNode(nodeName2);
      parent.removeChild(child);
      child.removeParent(parent);
      child.randomInitializeCPT(rd);
      return edge.remove(new Edge(nodeName1,nodeName2));
    }
    else if(edge.contains(new Edge(nodeName2,nodeName1))){
      DiscreteNode parent = this.getNode(nodeName2);
      DiscreteNode child = this.getNode(nodeName1);
      parent.removeChild(child);
      child.removeParent(parent);
      child.randomInitializeCPT(rd);
      return edge.remove(new Edge(nodeName2,nodeName1));
    }
    else return false;
  }


  /*
   *Reverse the direction of the edge between nodeName1 and nodeName2
   *Return false if the nodes are not connected or the reversal is not allowed (restriction, cycle, etc.)
   *Return true if the reversal is done
   */
  public boolean reverse(String nodeName1, String nodeName2){
    DiscreteNode node1 = this.getNode(nodeName1);
    DiscreteNode node2 = this.getNode(nodeName2);
    int connectionStatus = this.getConnectionStatus(nodeName1,nodeName2);
    if(connectionStatus==0){ //not connected basically
      return false;
    }
    else if(connectionStatus==1){//node1 is parent of node2
      //See if the parent node can have more parents. False if the addition of parent make parent node exceeds maximum allowable number of parent
      if(!node1.canHaveMoreParent()) return false;
      //Now see if the addition of parent will bypass the possible relation restriction
      if(!node1.canHaveParent(node2)) return false;
      //See if there will be cycle after adding node2 to the parent set of node1
      if(causeCycle(nodeName2, nodeName1)) return false;
      //Now finally complete the reversal!
      this.edge.remove(new Edge(nodeName1,nodeName2));
      node1.removeChild(node2);
      node2.removeParent(node1);
      Edge newEdge = new Edge(node2, node1);
      this.edge.add(newEdge);
      node1.addParent(node2);
      node2.addChild(node1);
      return true;
    }
    else{//node2 is parent of node1
      //See if the parent node can have more parents. False if the addition of parent make parent node exceeds maximum allowable number of parent
      if(!node2.canHaveMoreParent()) return false;
      //Now see if the addition of parent will bypass the possible relation restriction
      if(!node2.canHaveParent(node1)) return false;
      //See if there will be cycle after adding node1 to the parent set of node2
      if(causeCycle(nodeName1, nodeName2)) return false;
      //Now finally complete the reversal!
      this.edge.remove(new Edge(nodeName2,nodeName1));
      node2.removeChild(node1);
      node1.removeParent(node2);
      Edge newEdge = new Edge(node1, node2);
      this.edge.add(newEdge);
      node2.addParent(node1);
      node1.addChild(node2);
      return true;
    }
  }

  /*
   *Return the connection status between parentName and childName
   *No direct connection: 0
   *parentName is parent of childName: 1
   *childName is parent of parentName: -1
   */
  public int getConnectionStatus(String parentName, String childName){
    int parentIndex = node.indexOf(new DiscreteNode(parentName));
    int childIndex = node.indexOf(new DiscreteNode(childName));
    DiscreteNode parent = node.get(parentIndex);
    DiscreteNode child = node.get(childIndex);
    if(child.hasParent(parent)) return 1;
    else if(parent.hasParent(child)) return -1;
    else return 0;
  }

  /*
   *Return the Hamming Distance between the two models of BN.
   *The Hamming Distance is defined as the number of node pairs whose connection status differs between the two BNs
   *Note that, only the edge status will be compared, and parent restriction related stuff will not be checked.
   */
  public int HammingDistance(DiscreteBN another){
    int distance = 0;
    for(int i=0; i<node.size()-1; i++){
      for(int j=i+1; j<node.size(); j++){
        int thisConnectionStatus = getConnectionStatus(node.get(i).name, node.get(j).name);
        int anotherConnectionStatus = another.getConnectionStatus(node.get(i).name, node.get(j).name);
        if(thisConnectionStatus!=anotherConnectionStatus) distance++;
      }
    }
    return distance;
  }

  /*Same as HammingDistance but ignoring the direction of edges*/
  public int undirectedHammingDistance(DiscreteBN another){
    // The absolute value maps both edge directions to 1, so only the presence of an edge between
    // the pair is compared.
    int distance = 0;
    for(int i=0; i<node.size(); i++){
      for(int j=i+1; j<node.size(); j++){
        int thisConnectionStatus = Math.abs(getConnectionStatus(node.get(i).name, node.get(j).name));
        int anotherConnectionStatus = Math.abs(another.getConnectionStatus(node.get(i).name, node.get(j).name));
        if(thisConnectionStatus!=anotherConnectionStatus) distance++;
      }
    }
    return distance;
  }


  /*
   *Check whether adding node n' in the parent set of node n will cause cycle in BN:
   *From n, do a depth first search over the descendants and see if n' is reached.
   *A direct child of n that equals n' is not followed.
   */
  private boolean causeCycle(String parentName, String childName){
    boolean thereIsCycle = false;
    Stack<DiscreteNode> nodeToVisit= new Stack<DiscreteNode>();
    DiscreteNode curNode = this.getNode(childName); //n
    Vector<DiscreteNode> children = curNode.getChild(); //children of n
    if(children!=null){
      for(int i=0; i<children.size(); i++){
        if(!children.get(i).equals(this.getNode(parentName))) nodeToVisit.push(children.get(i));
      }
    }
    if(nodeToVisit.empty()){/*No other node to check...*/
      return thereIsCycle;
    }
    else{
      do{
        curNode = nodeToVisit.pop();
        //check to see if equal to n'
        if(curNode.equals(this.getNode(parentName))) thereIsCycle = true;
        //now add all the children of current node to the stack of nodes to visit
        children = curNode.getChild();
        if(children!=null){
          for(int i=0; i<children.size(); i++){
            nodeToVisit.push(children.get(i));
          }
        }
      }
      while(!thereIsCycle && !nodeToVisit.empty());
    }
    return thereIsCycle;
  }


  /*
   *make and return a deep copy of this model
   *Note that, lnBDeuScore is also directly copied, as for the structureRestriciton and cache
   *The cache of this is now passed to the cache of the new BN!
   */
  public DiscreteBN deepCopy(){
    //Make a shallow copy of node without setting each node properly
    Vector<DiscreteNode> newNode = new Vector<DiscreteNode>();
    for(int i=0; i<this.node.size(); i++){
      DiscreteNode oldNode = this.node.get(i);
      newNode.add(oldNode.shallowCopy());
    }
    for(int i=0; i<newNode.size(); i++){
      DiscreteNode nn = newNode.get(i);
      nn.adjustRelation(newNode);
    }
    //Make a shallow copy of edge without setting each edge properly
    Vector<Edge> newEdge = new Vector<Edge>();
    for(int i=0; i<this.edge.size(); i++){
      Edge oldEdge = this.edge.get(i);
      newEdge.add(oldEdge.shallowCopy());
    }
    for(int i=0; i<newEdge.size(); i++){
      Edge e = newEdge.get(i);
      e.adjustRelation(newNode);
    }
    //Get lnBDeuScore
    double newlnBDeuScore = this.lnBDeuScore;
    //The structure restriction is shared with the new BN
    Vector<BNStructureRestriction> newStructureRestriction = this.structureRestriction;
    //Create the new BN now!
    DiscreteBN newBN = new DiscreteBN();
    newBN.lnBDeuScore = newlnBDeuScore;
    newBN.loggedScore = this.loggedScore;
    newBN.edge = newEdge;
    newBN.node = newNode;
    newBN.structureRestriction = newStructureRestriction;
    newBN.cache = this.cache; //Use the cache of this BN
    return newBN;
  }

  /*Clear the score cache of this discrete BN*/
  public void clearCache(){
    // Each cache entry is cleared in place. Because deepCopy shares the array, this also clears
    // the cache of every copy.
    if(cache==null) return;
    for(int i=0; i<cache.length; i++){
      cache[i].clear();
    }
  }

  /*
   *Return and compute the score of this BN model
   *The score cache of this BN is used (and filled) if it is set
   */
  public double evalLnBDeuScore(double eqSampleSize, DiscreteData data){
    double nodeScore = 0;
    this.loggedScore = true;
    this.lnBDeuScore = 0;
    for(int i=0; i<node.size(); i++){
      DiscreteNode nd = node.get(i);
      if(cache!=null){
        DiscreteNodeScoreCache nodeCache = cache[nd.ID];
        ParentNameSet key = nd.getParentNameSet();
        Double scoreInCache = nodeCache.get(key);
        if(scoreInCache==null){ /*Note that, you cannot use containsKey(..) here!*/
          nodeScore = nd.evalLocallnBDeuScore(eqSampleSize, data);
          nodeCache.put(key, nodeScore);
        }
        else{
          nodeScore = scoreInCache.doubleValue();
          nd.localScore = nodeScore; //set the local score, and this can be changed when updating
        }
      }
      else{
        nodeScore = nd.evalLocallnBDeuScore(eqSampleSize, data);
      }
      this.lnBDeuScore = this.lnBDeuScore + nodeScore;
    }
    return this.lnBDeuScore;
  }

  /*Compute the score of this BN, delegates to evalLnBDeuScore(...)*/
  @Override
  public double evaluateScore(double eqSampleSize, Data data){
    return this.evalLnBDeuScore(eqSampleSize, (DiscreteData)data);
  }

  /*
   *Return and update the score of this BN model
   *In particular, only those nodes whose name are within changedNodeName will be re-evaluated (and thus relaying on the structure of this BN to retrieve the parent set of the changed node)
   */
  public double updateLnBDeuScore(Vector<String> changedNodeName, double eqSampleSize, DiscreteData data){
    double nodeScore = 0;
    this.loggedScore = true;
    for(int i=0; i<changedNodeName.size(); i++){
      DiscreteNode n = this.getNode(changedNodeName.get(i));
      //first remove the old local score
      this.lnBDeuScore = this.lnBDeuScore - n.localScore;
      //now compute the updated score
      if(cache!=null){
        DiscreteNodeScoreCache nodeCache = cache[n.ID];
        ParentNameSet key = n.getParentNameSet();
        Double scoreInCache = nodeCache.get(key);
        if(scoreInCache==null){ /*Note that, you cannot use containsKey(..) here!*/
          nodeScore = n.evalLocallnBDeuScore(eqSampleSize, data);
          nodeCache.put(key, nodeScore);
        }
        else{
          nodeScore = scoreInCache.doubleValue();
          n.localScore = nodeScore;
        }
      }
      else{
        nodeScore = n.evalLocallnBDeuScore(eqSampleSize, data);
      }
      this.lnBDeuScore = this.lnBDeuScore + nodeScore;
    }
    return this.lnBDeuScore;
  }

  /*Return true if this model has logged its score, false otherwise*/
  @Override
  public boolean isScoreLogged(){
    return this.loggedScore;
  }

  /*Evaluate the score without using the cache*/
  public double evaluateScoreWithoutCache(double eqSampleSize, Data data){
    return this.evalLnBDeuScoreWithoutCache(eqSampleSize, (DiscreteData)data);
  }
  /*Evaluate the score without using the cache, ignoring the given samples*/
  public double evaluateScoreWithoutCache(double eqSampleSize, Data data, int[] ignoredSampleIndex){
    return this.evalLnBDeuScoreWithoutCache(eqSampleSize, (DiscreteData)data, ignoredSampleIndex);
  }
  /*
   *Return and compute the score of this BN model
   *This will really compute the score without using/querying the cache. Suitable for when optimizing the eqSampleSize for maximum score
   */
  public double evalLnBDeuScoreWithoutCache(double eqSampleSize, DiscreteData data){
    double nodeScore = 0;
    this.loggedScore = true;
    this.lnBDeuScore = 0;
    for(int i=0; i<node.size(); i++){
      DiscreteNode nd = node.get(i);
      nodeScore = nd.evalLocallnBDeuScore(eqSampleSize, data);
      this.lnBDeuScore = this.lnBDeuScore + nodeScore;
    }
    return this.lnBDeuScore;
  }

  /*
   *Return and compute the score of this BN model WITHOUT the samples in ignoredSampleIndex
   *This will really compute the score without using/querying the cache. Suitable for when optimizing the eqSampleSize for maximum score
   */
  public double evalLnBDeuScoreWithoutCache(double eqSampleSize, DiscreteData data, int[] ignoredSampleIndex){
    double nodeScore = 0;
    this.loggedScore = true;
    this.lnBDeuScore = 0;
    for(int i=0; i<node.size(); i++){
      DiscreteNode nd = node.get(i);
      nodeScore = nd.evalLocallnBDeuScore(eqSampleSize, data, ignoredSampleIndex);
      this.lnBDeuScore = this.lnBDeuScore + nodeScore;
    }
    return this.lnBDeuScore;
  }

  /*
   *Link parentName to childName without further checks, unless the child already has maxIncomingEdge parents
   *Return true if the link is made, false otherwise
   *If the parent or child doesn't exist in this BN, false is given as well!
   */
  public boolean naiveConnectWithMaxIncomingEdgeLimit(String parentName, String childName, int maxIncomingEdge){
    int parentIndex = node.indexOf(new DiscreteNode(parentName));
    int childIndex = node.indexOf(new DiscreteNode(childName));
    if(parentIndex==-1 || childIndex==-1) return false; //no parent or child
    DiscreteNode parent = node.get(parentIndex);
    DiscreteNode child = node.get(childIndex);
    if(child.parent!=null){
      if(child.parent.size()==maxIncomingEdge) return false;
    }
    child.addParent(parent);
    parent.addChild(child);
    Edge newEdge = new Edge(parent, child);
    addEdge(newEdge);
    return true;
  }

  /*
   *Write the representation of this BN as edges
   *Each line contains the following attributes (separated by \t):
   *Parent ID, Child ID, name of parent, name of child
   */
  @Override
  public void writeToFile(String fileName){
    try{
      BufferedWriter bw = new BufferedWriter(new FileWriter(fileName));
      //Write out whether the score has logged
      if(loggedScore) bw.write("Logged\n");
      else bw.write("Not logged\n");
      bw.write(this.getScore()+"\n");
      if(edge!=null){
        for(int i=0; i<edge.size(); i++){
          Edge e = edge.get(i);
          bw.write(e.parent.ID+"\t"+e.child.ID+"\t"+e.parent.getName()+"\t"+e.child.getName()+"\n");
        }
      }
      bw.close();
    }catch(Exception e){System.out.println(e);System.exit(-1);}
  }

}
