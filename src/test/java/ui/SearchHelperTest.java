/*
 * Checks three static helpers of SearchHelper against fixed inputs: normalizing a typed query,
 * building the search key, and merging hit lines into context ranges.
 */
package ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import app.text.TestConfig;

class SearchHelperTest {
	@Test
	void normalizeQueryUppercasesOperatorsAndFoldsSpaces() {
		// The wide Unicode space and the doubled spaces each fold into one ASCII space, and the
		// lowercase operators come back uppercased.
		assertEquals("apple AND pear OR plum", SearchHelper.normalizeQuery("apple\u3000 and  pear or plum"));
		assertEquals("NOT apple", SearchHelper.normalizeQuery("not apple"));
		assertEquals("", SearchHelper.normalizeQuery(""));
	}

	@Test
	void buildSearchKeyQuotesTermsButNotOperatorsPhrasesOrWildcards() throws Exception {
		// Resets the config first, so no earlier test's settings are in force when the keys are
		// built.
		TestConfig.fresh();
		assertEquals("\"apple\" AND \"pear\" \"big tree\" app*",
				SearchHelper.buildSearchKey("apple AND pear \"big tree\" app*", true));
		// With false nothing is quoted; the term only comes back lowercased.
		assertEquals("readme.txt", SearchHelper.buildSearchKey("ReadMe.TXT", false));
	}

	@Test
	void buildRangesMergesOverlappingContext() {
		// hits on lines 3, 5 and 20 with 2 lines of context, 30 lines in all:
		// [1 3 5 7] and [18 20 22], each preceded by its size
		assertEquals(Arrays.asList(4, 1, 3, 5, 7, 3, 18, 20, 22),
				SearchHelper.buildRanges(new int[] { 20, 3, 5 }, 2, 30));
		// No hits gives null rather than an empty list.
		assertNull(SearchHelper.buildRanges(new int[0], 2, 30));
	}
}
