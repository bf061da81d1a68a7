/*
 * Tests how Rule parses a line of symbols with an optional trailing probability, rejects malformed
 * lines, and splits long right-hand sides into binary rules named by NameFactory.
 */
package parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class RuleTest {

	/**
	 * JUnit creates a new instance for each test, so every test starts a fresh name sequence.
	 */
	private NameFactory nf = new NameFactory();
	
	@Test
	public void reduceTest() throws ParseException {
		// E is not numeric, so it stays on the RHS with probability 1.0.
		Rule r = new Rule("A B C D E", 0);
		ArrayList<Rule> newRules = new ArrayList<Rule>();
		r.reduceOrder(newRules, nf);
		assertEquals("[A B ADDEDB 1.0, ADDEDB C ADDEDC 1.0, ADDEDC D E 1.0]", newRules.toString());
		
		// The last binary rule keeps the probability.
		newRules.clear();
		new Rule("X a B c 0.4", 1).reduceOrder(newRules, nf);
		// The same factory continues here, so after B, C and D the new symbol is ADDEDD.
		assertEquals("[X a ADDEDD 1.0, ADDEDD B c 0.4]", newRules.toString());
	}
	
	@Test
	public void parseTest() throws ParseException {
		Rule r = new Rule("S NP VP 0.5", 1);
		assertEquals("S", r.getLHS());
		assertEquals(Arrays.asList("NP", "VP"), r.getRHS());
		assertEquals(0.5, r.getProbability(), 0.0);
		
		r = new Rule("S NP VP", 1);
		assertEquals(Arrays.asList("NP", "VP"), r.getRHS());
		assertEquals(1.0, r.getProbability(), 0.0);
	}
	
	@Test
	public void refusedTest() {
		String[] bad = { "S", "s NP 0.5", "S Np 0.5", "S N-P 0.5", "S2 NP 0.5" };
		for(String s : bad) {
			try {
				new Rule(s, 7);
				fail("accepted: " + s);
			} catch (ParseException e) {
				// The offset must match the constructor's second argument.
				assertEquals(7, e.getErrorOffset());
			}
		}
	}
	
	@Test
	public void nextNameTest() {
		assertEquals("ADDEDB", nf.nextName());
		// The first call plus these 25 make 26 single-letter suffixes, so the 27th call should
		// give a two-letter one.
		for(int i=2; i<27; i++) {
			nf.nextName();
		}
		assertEquals("ADDEDBB", nf.nextName());
	}
}
