import java.io.IOException;
import java.io.InputStream;

public final class TileMap {

	private byte tileBytes [];
	private byte flagBytes [];
	private int tileIds[][];  // tile ids by column and row, the section repeated three times side by side
	private int tileFlags[][]; // tile flags by column and row, laid out like tileIds
	public int offsetX; // screen x of the map image, lowered 4 px per scroll step
	private int  sectionWidth;  //width value from a parsed map file
	private int sectionHeight;  //height value from a parsed map file

	
	
	/**
	 * loads a tile map from the given resource
	 * @param filename
	 */
	public TileMap(String filename) {
		try {
				InputStream fileStream;

				if ((fileStream = getClass().getResourceAsStream(filename)) != null) {
					readStream(fileStream);
					fileStream.close();
					}
				else
					System.out.println("Could not find map " );
			}
			catch (IOException e) {}

		// A missing map, or one shorter than its two-byte header, loads as an empty section.
		if (tileBytes == null) {
			tileBytes = new byte[2];
			flagBytes = new byte[0];
		}

		// bytes are signed, so values above 127 are turned back into their unsigned value
		if (tileBytes[0] < 0) 
		{
			// For example, stored byte -56 gives 72 + 128 = 200.
			sectionWidth = (tileBytes[0] & 127) + 128;
		}
		else 	sectionWidth = tileBytes[0]; 

		if (tileBytes[1] < 0) 
		{
			sectionHeight = (tileBytes[1] & 127) + 128;
		}
		else 	sectionHeight = tileBytes[1];

		tileIds = new int [sectionWidth*3][sectionHeight];//3 times the section width
		tileFlags = new int [sectionWidth*3][sectionHeight];//3 times the section width

		for (int y = 0; y < sectionHeight; y++)
			for (int x = 0; x < sectionWidth; x++) {
				// Tile bytes skip the two-byte size header; flag bytes have none.
				tileIds[x][y] = tileBytes[y*sectionWidth+x+2];
				tileFlags[x][y] = flagBytes[y*sectionWidth+x];
			}
		for (int y = 0; y < sectionHeight; y++)
			for (int x = sectionWidth; x < 2*sectionWidth; x++) {
				// With width 10, x = 12 reads the same index as x = 2.
				tileIds[x][y] = tileBytes[y*sectionWidth-sectionWidth+x+2];
				tileFlags[x][y] = flagBytes[y*sectionWidth-sectionWidth+x];
			}
		for (int y = 0; y < sectionHeight; y++)
			for (int x = 2*sectionWidth; x < 3*sectionWidth; x++) {
				tileIds[x][y] = tileBytes[y*sectionWidth-2*sectionWidth+x+2];
				tileFlags[x][y] = flagBytes[y*sectionWidth-2*sectionWidth+x];
			}

	}
/**
 * Private constructor
 */
private TileMap() {}

	
	private void readStream (InputStream mapStream) { //read binary map data

	   // These locals shadow the fields; the constructor rederives both from the first two tile
	   // bytes.
	   int i=0, sectionWidth=0, sectionHeight=0, position=0; 
	   tileBytes = null;

	   try {
	   while((i=mapStream.read()) != -1) {
	      position++;
		   
	      // first value is section width
	      if (position == 1) { sectionWidth = i; }
	      
	      // second value is section height
	      else if (position == 2) {
	         sectionHeight = i;
	         // Arrays exist only once two bytes are read; a shorter or missing stream leaves
	         // tileBytes null for the constructor.
	         tileBytes = new byte[sectionWidth*sectionHeight+2];
	         flagBytes = new byte[sectionWidth*sectionHeight];
	         tileBytes[0] = (byte) sectionWidth;
	         tileBytes[1] = (byte) sectionHeight;
	      }
	      
	      // from the fifth value on, every odd position is a tile number, every even one is a flag
	      else if (position > 4 && position < ((sectionWidth * sectionHeight)<<1) + 5) {
	         if (position%2 == 1) tileBytes[(position-5)/2+2] = (byte) i;
	         else flagBytes[(position-6)/2] = (byte) i;
	      }
	   }
	   }
	   catch (IOException e) { System.out.println("ft"); }
	}

	
}
