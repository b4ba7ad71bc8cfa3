package app; public class AppTest { }
