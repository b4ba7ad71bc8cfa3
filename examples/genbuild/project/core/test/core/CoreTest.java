package core; public class CoreTest { }
