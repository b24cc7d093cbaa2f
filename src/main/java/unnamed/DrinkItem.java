package unnamed;

/**
 * One drink on the shelf: its title and the "type" extra that opens its drink page.
 */
public class DrinkItem {

    private final String title;
    private final int type;

    public DrinkItem(String title, int type) {

        this.title = title;
        this.type = type;
    }

    public String getTitle() {

        return this.title;
    }

    public int getType() {

        return this.type;
    }
}
