package fentara.me.vpn.items;

/**
 * An entry of the navigation drawer's list. The screens that keep such a list only hold it; they
 * read nothing from its entries.
 */
public class DrawerItems {
}
