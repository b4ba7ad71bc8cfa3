package core; public class Core { public static String name() { return "core"; } }
