/*
 * Runs MinimizerClassic on nodes built by hand. One test checks that two heavily weighted pairs
 * end closer together than any two unjoined nodes. The other checks that at temperature zero a
 * pass never raises the total energy, which the test's own energy helper computes.
 */
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

public class MinimizerClassicTest
{
	private static Node at(String id, double x, double y)
	{
		Node p = new Node(id);
		p.setX(x);
		p.setY(y);
		return p;
	}

	@Test
	public void heavyEdgesEndNearerThanUnjoinedNodes()
	{
		// Two pairs, each 300 apart, with 1000 between the pairs.
		Node a = at("a", 0, 0), b = at("b", 300, 0), c = at("c", 0, 1000), d = at("d", 300, 1000);
		List<Edge> edges = Arrays.asList(new Edge(a, b, 10), new Edge(c, d, 10));
		// The settings of clustermouse.calculate
		new MinimizerClassic(Arrays.asList(a, b, c, d), edges, 1.0, .9, 100, 2).minimizeEnergy(50);
		// The longest joined pair is compared with the shortest distance across the pairs.
		double joined = Math.max(a.Length(a, b), c.Length(c, d));
		double apart = Math.min(Math.min(a.Length(a, c), a.Length(a, d)), Math.min(b.Length(b, c), b.Length(b, d)));
		assertTrue(joined < apart, joined + " not below " + apart);
	}

	// The energy: weighted edge lengths plus width over the distance of each pair of nodes
	private static double energy(List<Node> nodes, List<Edge> edges, int width)
	{
		double e = 0;
		for (Edge edge : edges) e += edge.weight * edge.startNode.Length(edge.startNode, edge.endNode);
		for (int i = 0; i < nodes.size(); i++)
			for (int k = i + 1; k < nodes.size(); k++) e += width / nodes.get(i).Length(nodes.get(i), nodes.get(k));
		return e;
	}

	@Test
	public void atTemperatureZeroNoPassRaisesTheEnergy()
	{
		Node a = at("a", 0, 0), b = at("b", 40, 10), c = at("c", 80, 90);
		List<Node> nodes = Arrays.asList(a, b, c);
		// The self-loop c to c is included so that an edge whose ends are the same node is part of
		// the case.
		List<Edge> edges = Arrays.asList(new Edge(a, b, 0.5), new Edge(b, c, 3), new Edge(c, c, 2));
		// With temperature 0, only moves with no rise are kept, and the decay of 20 leaves 0*20 at
		// 0.
		MinimizerClassic m = new MinimizerClassic(nodes, edges, 0, 20, 5, 2);
		double before = energy(nodes, edges, 2);
		for (int pass = 0; pass < 200; pass++)
		{
			m.minimizeEnergy(1);
			double after = energy(nodes, edges, 2);
			// A small tolerance allows for floating-point rounding in the two energy sums.
			assertTrue(after <= before + 1e-9, "pass " + pass + " raised " + before + " to " + after);
			before = after;
		}
	}
}
