/*
 * Loads graphs through clusters.loadFiles, either from the sample files or from a small adjacency
 * and cluster file written to a temporary folder with an empty colour file. The tests check that
 * every member lies within its cluster's bounds and that cluster-to-cluster edges add up their
 * weights. They also check that blank lines are skipped and that a load which fails leaves nothing
 * behind for the next load on the same object.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class LoadTest
{
	@TempDir
	Path dir;

	/**
	 * A path relative to the working directory; the sample has 12 members.
	 */
	private static final String SAMPLE = "example/sample";

	private static clusters load(String name) throws Exception
	{
		clusters c = new clusters();
		assertTrue(c.loadFiles(name + ".adj", name + ".clr", name + ".cls"));
		return c;
	}

	private String write(String adj, String cls) throws Exception
	{
		Files.writeString(dir.resolve("d.adj"), adj);
		Files.writeString(dir.resolve("d.cls"), cls);
		Files.writeString(dir.resolve("d.clr"), "");
		// Returns the base path, to which load adds the three extensions.
		return dir + "/d";
	}

	private static void assertInsideBounds(clusters c)
	{
		for (Node p : c.members.values())
		{
			double[] b = p.cluster.bounds;
			// Bounds are read as minimum x, minimum y, maximum x, maximum y, with 1e-6 of slack
			// for rounding.
			assertTrue(p.coord[0] >= b[0] - 1e-6 && p.coord[0] <= b[2] + 1e-6 && p.coord[1] >= b[1] - 1e-6 && p.coord[1] <= b[3] + 1e-6, p.ident + " at " + p.coord[0] + ", " + p.coord[1]);
		}
	}

	@Test
	public void loadedMembersSitInsideTheirClusterBounds() throws Exception
	{
		clusters c = load(SAMPLE);
		assertEquals(12, c.members.size());
		assertInsideBounds(c);
	}

	@Test
	public void aOneMemberClusterKeepsItsMemberInsideItsBounds() throws Exception
	{
		// zed is the only member of misc.
		clusters c = load(write("a b 1\nzed a 1\n", "misc zed\nmain a b\n"));
		assertEquals(1, c.members.get("zed").cluster.memberSize());
		assertInsideBounds(c);
	}

	@Test
	public void clusterRelationshipsSumFractionalWeights() throws Exception
	{
		// a-b (0.6) and d-c (0.7) both join one to two, the second in reverse order, so the
		// one-to-two edge should weigh 1.3.
		clusters c = load(write("a b 0.6\nd c 0.7\na d 1\n", "one a d\ntwo b c\n"));
		double sum = -1;
		for (Edge e : c.positionedges)
			if (e.startNode.ident.equals("one") && e.endNode.ident.equals("two")) sum = e.weight;
		assertEquals(1.3, sum, 1e-9);
	}

	@Test
	public void blankLinesInTheFilesAreSkipped() throws Exception
	{
		clusters c = load(write("a b 1\n\nb c 2\n\n", "one a b\n\ntwo c\n"));
		assertEquals(3, c.members.size());
		assertEquals("two", c.members.get("c").cluster.ident);
	}

	@Test
	public void aFailedLoadLeavesNothingForTheNext() throws Exception
	{
		clusters c = new clusters();
		// The adjacency file is missing, so this load fails; the same object then loads the sample
		// and must match a fresh load.
		assertFalse(c.loadFiles(SAMPLE + ".missing", SAMPLE + ".clr", SAMPLE + ".cls"));
		assertTrue(c.loadFiles(SAMPLE + ".adj", SAMPLE + ".clr", SAMPLE + ".cls"));
		clusters fresh = load(SAMPLE);
		assertEquals(fresh.positions.size(), c.positions.size());
		assertEquals(fresh.members.keySet(), c.members.keySet());
		for (Node p : c.members.values())
		{
			assertEquals(fresh.members.get(p.ident).cluster.ident, p.cluster.ident);
			assertEquals(fresh.members.get(p.ident).cluster.memberSize(), p.cluster.memberSize());
		}
		assertInsideBounds(c);
	}
}
