import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class clustermouse
{
	private static final int MARGIN = 50;
	//Ideal Length
	int ideal = 100;

	//Repulsive force
	int repulsion = ideal/6;

	//Attractive force
	int attraction = ideal/1;

	//The maximum change during the iteration
	int MAX_DISC = 30;

	//The identity of the cluster
	public String ident = "";

	//The final boundaries of the cluster
	double[] bounds = new double[4];
	//The saved boundaries of the cluster
	double[] boundinitial = new double[4];

	//The nodes in the cluster
	LinkedList<Node> members = new LinkedList<Node>();

	//The edges connecting the nodes 
	List<Edge> edges = new LinkedList<Edge>();

	/**
	 * Sets the bounds of the cluster
	 */
	public void setBoundary(double bx1, double bx2, double by1, double by2, boolean init)
	{
		//The bounds given are inputted
		this.bounds[0] = bx1;
		this.bounds[1] = bx2;
		this.bounds[2] = by1;
		this.bounds[3] = by2;

		//The initial positions of the bounds are inputted
		if (init)
		{
			this.boundinitial[0] = bx1;
			this.boundinitial[1] = bx2;
			this.boundinitial[2] = by1;
			this.boundinitial[3] = by2;
		}
	}

	/**
	 * Initializes the random placement of the cluster points
	 */
	public void placeInitialPoints()
	{
		Iterator<Node> i=members.iterator();
		while (i.hasNext())
		{
			Node p=i.next();
			p.placeRandomly(this.bounds[0], this.bounds[1], this.bounds[2], this.bounds[3]);
		}
	}

	/**
	 * Saves the current position of the nodes and the bounds
	 */
	public void saveCurrentPlacement()
	{
		Iterator<Node> i=members.iterator();
		while (i.hasNext())
		{
			Node p=i.next();
			p.savePosition();
		}
		for (int z=0;z<4;z++)
		{
			this.boundinitial[z]=this.bounds[z];
		}
	}

	/**
	 * Restores the saved position of the nodes and the bounds
	 */
	public void restorePlacement()
	{
		Iterator<Node> i=members.iterator();
		while (i.hasNext())
		{
			Node p = i.next();
			p.restorePosition();
		}
		for (int z=0;z<4;z++)
		{
			this.bounds[z]=this.boundinitial[z];
		}
	}

	/**
	 * calculates the current nodes placement
	 */
	public void runCalculate()
	{
		// Calculating, then normalizing, then saving means a later restore returns the normalized
		// layout.
		this.calculate();
		this.normalizeBounds();
		this.saveCurrentPlacement();
	}

	/**
	 * Normalizes the boundaries of the graph based on true max and min
	 */
	public void normalizeBounds()
	{
		double[] tru_bound = new double[4];
		// Seeds hold int limits, so coordinates outside the int range would not update these
		// extremes.
		tru_bound[0]=Integer.MAX_VALUE;
		tru_bound[1]=Integer.MAX_VALUE;
		tru_bound[2]=Integer.MIN_VALUE;
		tru_bound[3]=Integer.MIN_VALUE;
		Iterator<Node> i=this.members.iterator();
		while (i.hasNext())
		{
			Node p=i.next();
			if (p.coord[0]<tru_bound[0])
				tru_bound[0]=p.coord[0];
			if (p.coord[0]>tru_bound[2])
				tru_bound[2]=p.coord[0];
			if (p.coord[1]<tru_bound[1])
				tru_bound[1]=p.coord[1];
			if (p.coord[1]>tru_bound[3])
				tru_bound[3]=p.coord[1];
		}
		// If every member shares one x or y, div_x or div_y would be zero, so it is taken as 1 and
		// they keep the lower bound on that axis; the index pairing here reads the four bounds as
		// min x, min y, max x, max y.
		double div_x=(tru_bound[2]-tru_bound[0])/(this.bounds[2]-this.bounds[0]);
		double div_y=(tru_bound[3]-tru_bound[1])/(this.bounds[3]-this.bounds[1]);
		if (div_x==0) div_x=1;
		if (div_y==0) div_y=1;

		Iterator<Node> i1=this.members.iterator();
		while (i1.hasNext())
		{
			Node p=i1.next();
			// Maps the true extent onto the target range; with true x from 10 to 30 and bounds 0
			// to 100, div_x is 0.2 and x 20 becomes 50.
			p.coord[0]=this.bounds[0]+(p.coord[0]-tru_bound[0])/div_x;
			p.coord[1]=this.bounds[1]+(p.coord[1]-tru_bound[1])/div_y;
		}
	}

	/**
	 * Get the true bounds of the current given graph
	 */
	public void getTrueBounds()
	{
		int[] tru_bound = new int[4];
		tru_bound[0] = Integer.MAX_VALUE;
		tru_bound[1] = Integer.MAX_VALUE;
		tru_bound[2] = Integer.MIN_VALUE;
		tru_bound[3] = Integer.MIN_VALUE;
		Iterator<Node> i = members.iterator();
		while (i.hasNext())
		{
			Node p = i.next();
			// Coordinates are truncated toward zero, so the stored bounds can sit up to one unit
			// inside the points.
			if (p.coord[0] < tru_bound[0]) tru_bound[0]=(int)p.coord[0];
			if (p.coord[0] > tru_bound[2]) tru_bound[2]=(int)p.coord[0];
			if (p.coord[1] < tru_bound[1]) tru_bound[1]=(int)p.coord[1];
			if (p.coord[1] > tru_bound[3]) tru_bound[3]=(int)p.coord[1];
		}
		this.bounds[0]=tru_bound[0];
		this.bounds[1]=tru_bound[1];
		this.bounds[2]=tru_bound[2];
		this.bounds[3]=tru_bound[3];
	}

	/**
	 * Adds a node to the cluster
	 */
	public void addPoint(Node p){ members.add(p); }

	/**
	 * Gets the size of the members in the cluster
	 */
	public int memberSize(){ return members.size(); }

	/**
	 * Multiplies the length of the bounds by the m
	 */
	public void multiplyBounds(double m)
	{
		//The loop goes through the bounds and multiplies m
		for (int i = 0; i < 4; i++)
			this.bounds[i] = this.bounds[i] * m;
	}

	/**
	 * Divides the length of the bounds by the m
	 */
	public void divideBounds(double m)
	{
		//Loops through the bounds of the cluster and divides by m
		for (int i = 0; i < 4; i++)
			this.bounds[i] = this.bounds[i] / m;
	}

	public double Length(Node p1, Node p2)
	{
		return Math.sqrt((p1.coord[0]-p2.coord[0])*(p1.coord[0]-p2.coord[0])+(p1.coord[1]-p2.coord[1])*(p1.coord[1]-p2.coord[1]));
	}


	private void calcRepulsion()
	{
		Node[] p = new Node[2];
		Iterator<Node> i = this.members.iterator();
		while (i.hasNext())
		{
			p[0]=i.next();
			Iterator<Node> ii = this.members.iterator();
			while(ii.hasNext())
			{
				p[1]=ii.next();
				if (p[0]!=p[1] && Length(p[0],p[1])<MARGIN)
				{
					// The push is inversely proportional to the offset on each axis, so two nodes
					// sharing an x coordinate divide by zero and get an infinite push until the
					// clamp below caps it.
					p[0].discx -= MARGIN / (p[1].coord[0] - p[0].coord[0]);
					p[0].discy -= MARGIN / (p[1].coord[1] - p[0].coord[1]);
				}
			}
		}
	}

	private void applyDisplacement()
	{
		Node[] p = new Node[2];
		Iterator<Node> i = this.members.iterator();
		while (i.hasNext())
		{
			p[0]=i.next();
			// Each step is clamped to MAX_DISC per axis, so a node moves at most 30 units on each
			// axis.
			if (p[0].discx > MAX_DISC) p[0].discx = MAX_DISC;
			if (p[0].discy > MAX_DISC) p[0].discy = MAX_DISC;
			if (p[0].discx < -MAX_DISC) p[0].discx = -MAX_DISC;
			if (p[0].discy < -MAX_DISC) p[0].discy = -MAX_DISC;
			p[0].coord[0] += p[0].discx;
			p[0].coord[1] += p[0].discy;
			// Points past an edge are mirrored back inside; an overshoot larger than the box width
			// can still leave a point outside.
			if (p[0].coord[0] > this.bounds[2]) p[0].coord[0] = 2.0*this.bounds[2] - p[0].coord[0];
			if (p[0].coord[1] > this.bounds[3]) p[0].coord[1] = 2.0*this.bounds[3] - p[0].coord[1];
			if (p[0].coord[0] < this.bounds[0]) p[0].coord[0] = this.bounds[0]-p[0].coord[0]+this.bounds[0];
			if (p[0].coord[1] < this.bounds[1]) p[0].coord[1] = this.bounds[1]-p[0].coord[1]+this.bounds[1];
		}
	}

	public void calculateOld()
	{
		Iterator<Node> i = this.members.iterator();
		while(i.hasNext())
		{
			Node p = i.next();
			// Displacement accumulates in the nodes, so it is reset before every force pass.
			p.discx=0.0;
			p.discy=0.0;
		}
		i = this.members.iterator();
		while(i.hasNext())
		{
			Node p = i.next();
			p.calculate(this.attraction,this.repulsion,this.ideal);
		}
		this.calcRepulsion();
		this.applyDisplacement();
	}

	public void calculate()
	{
		//Run simulated annealing on graph
		double temperature = 1.0;
		double epsilon = .9;

		double radiusConstant = 100;
		int width = 2;

		MinimizerClassic minimizerClassic=new MinimizerClassic(
				//Member nodes
				members,
				//Graph edges
				edges,
				//Initial temperature
				temperature,
				//Temperature decay
				epsilon,
				//Radius scaling constant
				radiusConstant,
				//Separation coefficient
				width);

		// Fifty passes of the minimizer on the member nodes and cluster edges.
		minimizerClassic.minimizeEnergy(50);
	}
}
