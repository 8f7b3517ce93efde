/*
 * Builds a TileMap from a map resource and reads its tileIds and tileFlags grids by reflection,
 * indexed [x][y].
 */
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;

/** TileMap parsing: wide.map is a 200 x 2 section, its width byte above 127; a missing map is empty. */
public class TileMapTest {

	private static int[][] grid(final TileMap map, final String name) throws Exception {
		final Field field = TileMap.class.getDeclaredField(name);
		field.setAccessible(true);
		return (int[][]) field.get(map);
	}

	@Test
	public void aWidthAbove127IsReadUnsignedAndTheSectionIsLaidThreeTimes() throws Exception {
		final TileMap map = new TileMap("wide.map");
		final int[][] tiles = grid(map, "tileIds");
		final int[][] flags = grid(map, "tileFlags");

		// The 200-column section is laid three times, giving 600 columns. Column 265, for example,
		// repeats column 65: its tile is 65 % 64 + 64y = 1 + 64y, and its flag is 65 % 5 + 10y =
		// 10y.
		assertEquals(600, tiles.length);
		assertEquals(2, tiles[0].length);
		for (int x = 0; x < 600; x++) {
			for (int y = 0; y < 2; y++) {
				assertEquals("tile " + x + "," + y, x % 200 % 64 + 64 * y, tiles[x][y]);
				assertEquals("flag " + x + "," + y, x % 200 % 5 + 10 * y, flags[x][y]);
			}
		}
	}

	@Test
	public void aMissingMapLoadsAsAnEmptySection() throws Exception {
		// A resource that cannot be found gives a map with no columns and offset 0, not an
		// exception.
		final TileMap map = new TileMap("missing.map");
		assertEquals(0, grid(map, "tileIds").length);
		assertEquals(0, map.offsetX);
	}
}
