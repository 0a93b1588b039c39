/*
 * Declares an entry point whose main method ignores its arguments and returns immediately.
 */
package unnamed;

public class Main {

    public static void main(String[] args) {
    }
}
