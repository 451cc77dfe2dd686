package jp.co.draratro.smarttrainer.btrainer.running.ui.data;

/**
 * Holder for the summary comparators.
 */
public class SummaryComparators {
}
