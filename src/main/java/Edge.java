/**
 * Holds a weighted link from a start node to an end node; the weight can grow later.
 */
public class Edge
{
	public final Node startNode;
	public final Node endNode;
	public double weight;
	public final double density;

	public Edge(Node startNode, Node endNode, double weight)
	{
		this.startNode = startNode;
		this.endNode = endNode;
		this.weight = weight;
		// Computed only once, so addweight never changes it; weight 2 between two nodes of weight
		// 1 gives density 2.
		this.density = weight / (startNode.weight * endNode.weight);
	}

	public void addweight(double weight)
	{
		this.weight += weight;
	}

	public Node getStart()
	{
		return this.startNode;
	}

	public Node getEnd()
	{
		return this.endNode;
	}

}
