// Stand-in for COM.rl.ant.RGpatchTask (RetroGuard's Ant patch task): RetroGuard is not in this build, so running the task fails the build.
package COM.rl.ant;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class RGpatchTask extends Task {
	private String listfile;

	public void setListfile(String listfile) {
		this.listfile = listfile;
	}

	public void execute() throws BuildException {
		throw new BuildException("RetroGuard is not available: cannot patch the classes listed in " + listfile);
	}
}
