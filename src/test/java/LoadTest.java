import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

public class LoadTest
{
	@Test
	public void loadedMembersSitInsideTheirClusterBounds() throws Exception
	{
		clusters c = new clusters();
		assertTrue(c.loadFiles("example/sample.adj", "example/sample.clr", "example/sample.cls"));
		assertTrue(c.members.size() == 12);
		for (Node p : c.members.values())
		{
			double[] b = p.cluster.bounds;
			assertTrue(p.coord[0] >= b[0] - 1e-6 && p.coord[0] <= b[2] + 1e-6 && p.coord[1] >= b[1] - 1e-6 && p.coord[1] <= b[3] + 1e-6, p.ident);
		}
	}
}
