package BriviZo.Command;

/**
 * One argument of a command, as its text: a key, a number or a nested sub-command. After a nested
 * sub-command has run, the parser renames the option to the sub-command's key.
 */
public class Option {

	private String name;

	public Option(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
