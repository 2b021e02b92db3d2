// Stand-in for `wisdom.ResolutionResourceBuilder`, which no registry serves: the sources only name
// the type (the `functions` hook of the deprecated editor overloads), so it has no members.
package wisdom

class ResolutionResourceBuilder
