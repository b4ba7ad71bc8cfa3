package app; public class App { public static void main(String[] a) { System.out.println(core.Core.name()); } }
