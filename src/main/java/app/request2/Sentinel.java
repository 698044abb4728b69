package app.request2;

public class Sentinel {
}
