// Stand-in: host application.
package hec.appInterface;

public interface Application {
}
