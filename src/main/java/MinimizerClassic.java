import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

//Simulated annealing of the node coordinates: edges pull their ends together, every pair of nodes is pushed apart
public class MinimizerClassic
{
	//The nodes that are moved
	private List<Node> nodes;

	//The edges touching each node
	private Map<Node, List<Edge>> incident=new HashMap<Node, List<Edge>>();

	//The current temperature and the factor it is multiplied by after each pass
	private double temperature;
	private double epsilon;

	//The largest step of a move on each axis
	private double radiusConstant;

	//The weight of the separation between nodes
	private int width;

	/**
	 * Instantiates the minimizer
	 * @param nodes The nodes whose coordinates are laid out
	 * @param edges The edges that pull their ends together by their weight
	 * @param temperature The initial temperature
	 * @param epsilon The temperature decay per pass
	 * @param radiusConstant The radius scaling constant of the moves
	 * @param width The separation coefficient
	 */
	public MinimizerClassic(List<Node> nodes, List<Edge> edges, double temperature, double epsilon, double radiusConstant, int width)
	{
		this.nodes = nodes;
		this.temperature = temperature;
		this.epsilon = epsilon;
		this.radiusConstant = radiusConstant;
		this.width = width;
		for (Edge e : edges)
		{
			this.edgesOf(e.startNode).add(e);
			// A self-loop is listed only once for its node, so its weight enters that node's
			// energy once.
			if (e.endNode != e.startNode) this.edgesOf(e.endNode).add(e);
		}
	}

	private List<Edge> edgesOf(Node p)
	{
		if (!incident.containsKey(p)) incident.put(p, new LinkedList<Edge>());
		return incident.get(p);
	}

	/**
	 * Tries one random move for every node in each pass, then cools the temperature
	 * @param passes The number of passes
	 */
	public void minimizeEnergy(int passes)
	{
		for (int pass = 0; pass < passes; pass++)
		{
			for (Node p : nodes)
			{
				double x = p.coord[0];
				double y = p.coord[1];
				// Only terms that involve p change when p moves, so the change of this partial
				// energy equals the change of the whole energy.
				double before = this.energy(p);
				// Each axis moves by a uniform step in [-radiusConstant, radiusConstant).
				p.addX((2 * Math.random() - 1) * radiusConstant);
				p.addY((2 * Math.random() - 1) * radiusConstant);
				double d = this.energy(p) - before;
				// A rise d is kept with probability exp(-d/temperature), never at temperature 0.
				if (!(d <= 0 || (temperature > 0 && Math.random() < Math.exp(-d / temperature))))
				{
					// A rejected move puts p back exactly where it was.
					p.setX(x);
					p.setY(y);
				}
			}
			// Cooling is geometric: with temperature 1.0 and epsilon .9, after 50 passes it is
			// about 0.005.
			temperature *= epsilon;
		}
	}

	/**
	 * The part of the energy that depends on the node's position
	 */
	private double energy(Node p)
	{
		double e = 0;
		// A node without edges has only the separation terms.
		for (Edge edge : incident.getOrDefault(p, new LinkedList<Edge>()))
			e += edge.weight * p.Length(edge.startNode, edge.endNode);
		for (Node q : nodes)
			if (q != p) e += width / p.Length(p, q);
		return e;
	}
}
