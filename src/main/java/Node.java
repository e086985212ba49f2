import java.awt.Color;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

//node or vertex class
public class Node
{
	//The displacement and coordinates of the nodes
	public double discx;
	public double discy=0;
	public double[] coord=new double[2];

	//The saved coordinates of the nodes
	private double save_x;
	private double save_y;

	//Name of nodes
	public String ident;
	//Population of the node, read from the colour file
	public String fam= "";

	//Color of the nodes
	public Color clr = Color.WHITE;

	//The cluster the nodes belong to
	public clustermouse cluster;

	//The weight of the nodes
	public double weight = 1;

	//The connection types
	public Map<Node, Double> adj_cluster=new HashMap<Node, Double>();
	public Map<Node, Double> adj_noncluster=new HashMap<Node, Double>();

	/**
	 * Adds an edge to another vertex
	 * @param adj The node to connect to
	 * @param len The weight of the edge
	 * @param is_cluster Whether the edge lies within the cluster
	 */
	public void add(Node adj, double len, boolean is_cluster)
	{
		if (is_cluster)
		{
			this.adj_cluster.put(adj, len);
			// Cluster edges need a non-null cluster, so nodes built without one must only take
			// non-cluster edges; adding the same neighbour twice replaces the map entry but
			// appends a second Edge.
			cluster.edges.add(new Edge(this, adj, len));
		}
		else
		{
			this.adj_noncluster.put(adj, len);
		}
	}

	/**
	 * Gets the X coordinate of the node
	 * @return X coordinate
	 */
	public double getX(){ return this.coord[0]; }

	/**
	 * Gets the Y coordinate of the node
	 * @return Y coordinate
	 */
	public double getY(){ return this.coord[1]; }

	/**
	 * Adds to the current x coordinate
	 */
	public void addX(double x_val){ this.coord[0] += x_val; }

	/**
	 * Adds to the current y coordinate
	 */
	public void addY(double y_val){ this.coord[1] += y_val; }

	public void setX(double x_val){ this.coord[0] = x_val; }

	public void setY(double y_val){ this.coord[1] = y_val; }

	/**
	 * Calculates the displacement of the vertex based on elastic properties of its edges
	 */
	public void calculate(int attraction, int repulsion, int ideal)
	{
		Iterator<Node> i=adj_cluster.keySet().iterator();
		while (i.hasNext())
		{
			Node p=i.next();
			double adj = adj_cluster.get(p);
			if (Length(this,p)>ideal)
			{
				// Beyond the ideal length each neighbour pulls this node toward it, scaled by the
				// attraction constant and the edge weight; displacement accumulates, so the caller
				// must zero discx and discy first.
				discx+=((p.coord[0]-this.coord[0])*attraction)*adj;
				discy+=((p.coord[1]-this.coord[1])*attraction)*adj;
			}
			else
			{
				// Within the ideal length the same offset is subtracted, pushing the node away
				// with the smaller repulsion constant.
				discx-=((p.coord[0]-this.coord[0])*repulsion)*adj;
				discy-=((p.coord[1]-this.coord[1])*repulsion)*adj;
			}
		}
	}





	/**
	 * Gets the distance between two vertices
	 */
	public double Length(Node p1, Node p2)
	{
		return Math.sqrt((p1.coord[0]-p2.coord[0])*(p1.coord[0]-p2.coord[0])+(p1.coord[1]-p2.coord[1])*(p1.coord[1]-p2.coord[1]));
	}

	/**
	 * Saves the current position of the node
	 */
	public void savePosition(){ this.save_x = this.coord[0]; this.save_y = this.coord[1]; }

	/**
	 * Restores the saved position of the node
	 */
	public void restorePosition(){ this.coord[0] = this.save_x; this.coord[1] = this.save_y; }

	/**
	 * Instantiates the node with a name and the alloted cluster
	 * @param id The identity of the node
	 * @param c The cluster to which it belongs
	 */
	public Node(String id, clustermouse c)
	{
		// Coordinates and displacement start at zero so a new node sits at the origin until it is
		// placed.
		this.clear();
		this.cluster = c;
		this.ident = id;
	}

	/**
	 * Gets the alloted cluster of the node
	 * @return The cluster of the node
	 */
	public clustermouse getCluster(){ return this.cluster; }

	/**
	 * Instantiates all the vector properties of the vertex to zero
	 */
	private void clear()
	{
		this.discx = 0;
		this.discy = 0;
		this.coord[0] = 0;
		this.coord[1] = 0;
	}

	/**
	 * Instantiates the node
	 */
	public Node()
	{
		this.clear();
	}

	/**
	 * Constructor that instantiates the node with the given identity
	 * @param id The identity of the nodes
	 */
	public Node(String id)
	{
		this.clear();
		this.ident = id;
	}

	/**
	 * This program places the node randomly within the given bounding rectangle
	 * @param bound1
	 * @param bound2
	 * @param bound3
	 * @param bound4
	 */
	public void placeRandomly(double bound1, double bound2, double bound3, double bound4)
	{
		// bound3 and bound4 are the upper x and y limits, so with bounds 0, 0, 100, 50 the node
		// lands in x 0 to 100 and y 0 to 50.
		this.coord[0] = Math.random() * (bound3 - bound1) + bound1;
		this.coord[1] = Math.random() * (bound4 - bound2) + bound2;
	}

	/**
	 * Set the position of the current point copy the point coordinates
	 * @param p
	 */
	public void copyPosition(Node p)
	{
		this.coord[0] = p.coord[0];
		this.coord[1] = p.coord[1];
	}

	/**
	 * This command sets the current point identity
	 * @param id The given identity for the point to be set to.
	 */
	public void id(String id){ this.ident = id; }

	/**
	 * Gets the id of the node
	 * @return The identity of the node
	 */
	public String getId() 
    {
        return ident;
    }
}
