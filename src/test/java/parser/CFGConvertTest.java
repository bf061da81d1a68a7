/*
 * Tests CFGConvert end to end by writing grammar lines to a temporary file, running its main on
 * that path and reading back the .cnf file written beside it, comparing lines as sets so order and
 * duplicates are ignored.
 */
package parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.text.ParseException;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CFGConvertTest {

	@org.junit.Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	
	/** Writes the lines to data.x/g.pcfg and converts it, as from the command line. */
	private File convert(String... lines) throws Exception {
		File dir = new File(tmp.getRoot(), "data.x");
		dir.mkdir();
		File in = new File(dir, "g.pcfg");
		Files.write(in.toPath(), Arrays.asList(lines));
		CFGConvert.main(new String[] { in.getPath() });
		return new File(dir, "g.cnf");
	}
	
	/**
	 * The timeout makes a non-terminating conversion, such as on the A-B unary cycle, fail instead
	 * of hanging.
	 */
	@Test(timeout = 10000)
	public void convertTest() throws Exception {
		File out = convert("S NP VP 1.0", "NP N 0.4", "NP N N 0.6", "N cat 0.5", "N dog 0.5",
				"VP v NP NP 0.5", "VP v 0.5", "", "X Y 0.5", "Y Z 0.4", "Z z 1.0",
				"A B 0.5", "B A 0.5", "A a 0.5", "B b 0.5");
		// Unary rules fold into their targets with multiplied probabilities: NP N 0.4 times N cat
		// 0.5 gives NP cat 0.2, and A B 0.5 times B b 0.5 gives A b 0.25.
		assertEquals(new HashSet<String>(Arrays.asList("S NP VP 1.0", "NP N N 0.6", "NP cat 0.2", "NP dog 0.2",
				"N cat 0.5", "N dog 0.5", "VP ADDEDC ADDEDB 1.0", "ADDEDC v 1.0", "ADDEDB NP NP 0.5", "VP v 0.5",
				"X z 0.2", "Y z 0.4", "Z z 1.0", "A a 0.5", "A b 0.25", "B b 0.5", "B a 0.25")),
				new HashSet<String>(Files.readAllLines(out.toPath())));
	}
	
	@Test
	public void mistakesTest() throws Exception {
		try {
			convert("S NP VP 1.0", "NP Cat 1.0");
			fail("mixed case accepted");
		} catch (ParseException e) {
			// The mixed-case rule is the second input line, and offset 2 is expected.
			assertEquals(2, e.getErrorOffset());
		}
		
		// An empty right hand side, and a unary rule whose symbol has no rules
		String[][] bad = { { "S 0.5", "invalid rule: S 0.5" }, { "S NP 1.0", "couldn't find a rule: S NP 1.0" } };
		for(String[] grammar : bad) {
			try {
				convert(grammar[0]);
				fail("converted: " + grammar[0]);
			} catch (RuntimeException e) {
				assertEquals(grammar[1], e.getMessage());
			}
		}
	}
}
