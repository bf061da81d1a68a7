package parser;

import java.text.ParseException;
import java.util.ArrayList;

import org.junit.Test;

public class RuleTest {

	private NameFactory nf = new NameFactory();
	
	@Test
	public void reduceTest() throws ParseException {
		// E is not numeric, so it stays on the RHS with probability 1.0.
		Rule r = new Rule("A B C D E", 0);
		ArrayList<Rule> newRules = new ArrayList<Rule>();
		r.reduceOrder(newRules, nf);
		for(Rule rule : newRules) {
			System.err.println(rule);
		}
	}
}
