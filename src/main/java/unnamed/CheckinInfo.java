package unnamed;

/**
 * A game's stored check-in record: the two values GameDatabase keeps for it, and the count sent
 * with the check-in request.
 */
public final class CheckinInfo {
    public int x;
    public int y;
    /**
     * Each field holds 0 until it is set.
     */
    public int checkinNum;
}
