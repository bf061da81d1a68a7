package parser;

import org.junit.Test;

/**
 * Create new symbols to use where CNF calls for it
 */
public class NameFactory {
	
	// Naming symbols beginning at 1
	private int current = 1;

	/**
	 * Builds a fresh symbol from the counter, written in base 26 with
	 * the least significant digit first, after the prefix "ADDED"
	 * @return new symbol
	 */
	public String nextName() {
		int ix = current;
		StringBuffer newName = new StringBuffer();
		newName.append("ADDED");
		while(ix > 0) {
			// Digit 0 maps to 'A', so 1 gives "ADDEDB" and 27 gives "ADDEDBB". Names are upper
			// case, hence nonterminals.
			char next = (char) ('A' + (ix % 26));
			newName.append(next);
			ix /= 26;
		}
		current++;
		return newName.toString();
	}
	
	@Test
	public void test() {
		for(int i=0; i<100; i++) {
			System.err.println(nextName());
		}
	}	
}
