/*
 * Entry point that starts the program by constructing a clusters object.
 */
import java.io.FileNotFoundException;

public class main
{
	/**
	 * Main method
	 */
	public static final void main(String[] args) throws FileNotFoundException
	{
		new clusters();
	}
}
